// Stand-in for Android-PickerView's OnOptionsSelectListener (Android-PickerView, com.contrarywind:Android-PickerView, not served)
package pickerlistener;

import android.view.View;

public interface OnOptionsSelectListener {
    void a(int options1, int options2, int options3, View v);
}
