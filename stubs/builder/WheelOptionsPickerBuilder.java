// Stand-in for Android-PickerView's OptionsPickerBuilder (Android-PickerView, com.contrarywind:Android-PickerView, not served) under the setter names builder.WheelOptionsPickerBuilder's
// callers use; builds a picker.WheelOptionsPicker
package builder;

import android.content.Context;

import picker.WheelOptionsPicker;
import pickerbuilder.OptionsPickerBuilder;
import pickerlistener.CustomLayoutListener;
import pickerlistener.OnOptionsSelectListener;

public class WheelOptionsPickerBuilder extends OptionsPickerBuilder<WheelOptionsPickerBuilder, WheelOptionsPicker> {

    public WheelOptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        super(context, listener);
    }

    public WheelOptionsPickerBuilder setConfirmText(String text) {
        return setSubmitText(text);
    }

    public WheelOptionsPickerBuilder setSeparatorColor(int color) {
        return this;
    }

    public WheelOptionsPickerBuilder setSelectedOption(int option1) {
        return setSelectOptions(option1);
    }

    public WheelOptionsPickerBuilder setSelectedOptions(int option1, int option2) {
        return setSelectedItem(option1, option2);
    }

    public WheelOptionsPickerBuilder setBackgroundColor(int color) {
        return this;
    }

    public WheelOptionsPickerBuilder setTitleBackgroundColor(int color) {
        return this;
    }

    public WheelOptionsPickerBuilder setOuterTextColor(int color) {
        return this;
    }

    public WheelOptionsPickerBuilder setButtonTextColor(int color) {
        return this;
    }

    public WheelOptionsPickerBuilder setCenterTextColor(int color) {
        return this;
    }

    public WheelOptionsPickerBuilder setLabelCentered(boolean centered) {
        return this;
    }

    public WheelOptionsPickerBuilder setTextOffset(int offset) {
        return this;
    }

    public WheelOptionsPickerBuilder setCustomLayout(int layoutRes, CustomLayoutListener listener) {
        return setLayoutRes(layoutRes, listener);
    }

    @Override
    protected WheelOptionsPicker create() {
        return new WheelOptionsPicker<>(options);
    }
}
