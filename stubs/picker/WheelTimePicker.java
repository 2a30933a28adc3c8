// Stand-in for Android-PickerView's TimePickerView (Android-PickerView, com.contrarywind:Android-PickerView, not served) under the names picker.WheelTimePicker's callers use
package picker;

import android.view.View;

import pickerview.PickerOptions;
import pickerview.TimePickerView;

public class WheelTimePicker extends TimePickerView {

    public WheelTimePicker(PickerOptions options) {
        super(options);
    }

    public void confirm() {
        returnData();
    }

    public View getContainerView() {
        return getDialogContainerLayout();
    }
}
