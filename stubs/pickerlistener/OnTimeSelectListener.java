// Stand-in for Android-PickerView's OnTimeSelectListener (Android-PickerView, com.contrarywind:Android-PickerView, not served)
package pickerlistener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
