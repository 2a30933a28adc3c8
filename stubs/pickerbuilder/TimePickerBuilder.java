// Stand-in for Android-PickerView's TimePickerBuilder (Android-PickerView, com.contrarywind:Android-PickerView, not served): keeps the settings and builds the picker. Its callers use
// both the library's names and the obfuscated one-letter ones (i date, m range, j labels, t type, k layout, a build, ...)
package pickerbuilder;

import android.content.Context;

import java.util.Calendar;

import pickerlistener.CustomLayoutListener;
import pickerlistener.OnTimeSelectListener;
import pickerview.PickerOptions;
import pickerview.TimePickerView;

public class TimePickerBuilder<B extends TimePickerBuilder<B, V>, V extends TimePickerView> {

    protected final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    protected V create() {
        return (V) new TimePickerView(options);
    }

    public B setCancelText(String text) {
        options.cancelText = text;
        return self();
    }

    public B setSubmitText(String text) {
        options.submitText = text;
        return self();
    }

    public B setContentTextSize(int size) {
        options.textSize = size;
        return self();
    }

    public B setTitleText(String text) {
        options.titleText = text;
        return self();
    }

    public B setDialog(boolean dialog) {
        return self();
    }

    public B setTextColorOut(int color) {
        return self();
    }

    public B setCancelColor(int color) {
        return self();
    }

    public B setSubmitColor(int color) {
        return self();
    }

    public B setTextColorCenter(int color) {
        return self();
    }

    public B setTitleBgColor(int color) {
        return self();
    }

    public B setBgColor(int color) {
        return self();
    }

    public B setDate(Calendar date) {
        options.date = date;
        return self();
    }

    public B setRangeDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return self();
    }

    public B setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return self();
    }

    public B setCenterLabel(boolean centerLabel) {
        return self();
    }

    public B setType(boolean[] type) {
        options.type = type;
        return self();
    }

    public B setCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return self();
    }

    public B setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return self();
    }

    public B setLayoutRes(int layoutRes, CustomLayoutListener listener) {
        options.layoutRes = layoutRes;
        options.customListener = listener;
        return self();
    }

    /** setCancelText */
    public B g(String text) {
        options.cancelText = text;
        return self();
    }

    /** setSubmitText */
    public B o(String text) {
        options.submitText = text;
        return self();
    }

    /** setContentTextSize */
    public B h(int size) {
        options.textSize = size;
        return self();
    }

    /** setTitleText */
    public B s(String text) {
        options.titleText = text;
        return self();
    }

    /** setDialog */
    public B c(boolean dialog) {
        return self();
    }

    /** setTextColorOut */
    public B r(int color) {
        return self();
    }

    /** setCancelColor */
    public B f(int color) {
        return self();
    }

    /** setSubmitColor */
    public B n(int color) {
        return self();
    }

    /** setTextColorCenter */
    public B p(int color) {
        return self();
    }

    /** setTitleBgColor */
    public B q(int color) {
        return self();
    }

    /** setBgColor */
    public B e(int color) {
        return self();
    }

    /** setDate */
    public B i(Calendar date) {
        options.date = date;
        return self();
    }

    /** setRangeDate */
    public B m(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return self();
    }

    /** setLabel */
    public B j(String year, String month, String day, String hours, String mins, String seconds) {
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return self();
    }

    /** isCenterLabel */
    public B d(boolean centerLabel) {
        return self();
    }

    /** setType */
    public B t(boolean[] type) {
        options.type = type;
        return self();
    }

    /** setCyclic */
    public B b(boolean cyclic) {
        options.cyclic = cyclic;
        return self();
    }

    /** setLineSpacingMultiplier */
    public B l(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return self();
    }

    /** setLayoutRes */
    public B k(int layoutRes, CustomLayoutListener listener) {
        options.layoutRes = layoutRes;
        options.customListener = listener;
        return self();
    }

    public V build() {
        return create();
    }

    /** build */
    public V a() {
        return create();
    }
}
