// Stand-in for Android-PickerView's OptionsPickerView (Android-PickerView, com.contrarywind:Android-PickerView, not served) under the names picker.WheelOptionsPicker's callers use
package picker;

import android.view.View;

import java.util.List;

import pickerview.OptionsPickerView;
import pickerview.PickerOptions;

public class WheelOptionsPicker<T> extends OptionsPickerView<T> {

    public WheelOptionsPicker(PickerOptions options) {
        super(options);
    }

    public void setOptions(List<T> options1Items) {
        setPicker(options1Items);
    }

    public void setLinkedOptions(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items);
    }

    public void confirm() {
        returnData();
    }

    public View getContainerView() {
        return getDialogContainerLayout();
    }
}
