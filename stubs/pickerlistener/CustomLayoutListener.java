// Stand-in for Android-PickerView's CustomListener (Android-PickerView, com.contrarywind:Android-PickerView, not served): called with the inflated custom layout
package pickerlistener;

import android.view.View;

public interface CustomLayoutListener {
    void customLayout(View v);
}
