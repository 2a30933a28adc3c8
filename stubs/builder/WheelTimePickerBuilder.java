// Stand-in for Android-PickerView's TimePickerBuilder (Android-PickerView, com.contrarywind:Android-PickerView, not served) under the setter names builder.WheelTimePickerBuilder's
// callers use; builds a picker.WheelTimePicker
package builder;

import android.content.Context;

import java.util.Calendar;

import picker.WheelTimePicker;
import pickerbuilder.TimePickerBuilder;
import pickerlistener.CustomLayoutListener;
import pickerlistener.OnTimeSelectListener;

public class WheelTimePickerBuilder extends TimePickerBuilder<WheelTimePickerBuilder, WheelTimePicker> {

    public WheelTimePickerBuilder(Context context, OnTimeSelectListener listener) {
        super(context, listener);
    }

    public WheelTimePickerBuilder setConfirmText(String text) {
        return setSubmitText(text);
    }

    public WheelTimePickerBuilder setTextSize(int size) {
        return setContentTextSize(size);
    }

    public WheelTimePickerBuilder setOutsideCancelable(boolean cancelable) {
        options.outsideCancelable = cancelable;
        return this;
    }

    public WheelTimePickerBuilder setOuterTextColor(int color) {
        return this;
    }

    public WheelTimePickerBuilder setButtonTextColor(int color) {
        return this;
    }

    public WheelTimePickerBuilder setCenterTextColor(int color) {
        return this;
    }

    public WheelTimePickerBuilder setDividerColor(int color) {
        return this;
    }

    public WheelTimePickerBuilder setTitleBackgroundColor(int color) {
        return this;
    }

    public WheelTimePickerBuilder setBackgroundColor(int color) {
        return this;
    }

    public WheelTimePickerBuilder setSelectedDate(Calendar date) {
        return setDate(date);
    }

    public WheelTimePickerBuilder setDateRange(Calendar startDate, Calendar endDate) {
        return setRangeDate(startDate, endDate);
    }

    public WheelTimePickerBuilder setLabels(String year, String month, String day, String hours, String mins, String seconds) {
        return setLabel(year, month, day, hours, mins, seconds);
    }

    public WheelTimePickerBuilder setLabelCentered(boolean centered) {
        return this;
    }

    public WheelTimePickerBuilder setFieldTypes(boolean[] type) {
        return setType(type);
    }

    public WheelTimePickerBuilder setLineSpacing(float multiplier) {
        return setLineSpacingMultiplier(multiplier);
    }

    public WheelTimePickerBuilder setCustomLayout(int layoutRes, CustomLayoutListener listener) {
        return setLayoutRes(layoutRes, listener);
    }

    @Override
    protected WheelTimePicker create() {
        return new WheelTimePicker(options);
    }
}
