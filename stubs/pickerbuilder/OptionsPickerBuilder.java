// Stand-in for Android-PickerView's OptionsPickerBuilder (Android-PickerView, com.contrarywind:Android-PickerView, not served): keeps the settings and builds the picker. Its callers use
// both the library's names and the obfuscated one-letter ones (g cancel text, q submit text, v title, n/o select options,
// j labels, k layout, a build, ...); B and V let a subclass keep its own builder and picker types along the chain
package pickerbuilder;

import android.content.Context;

import pickerlistener.CustomLayoutListener;
import pickerlistener.OnOptionsSelectListener;
import pickerview.OptionsPickerView;
import pickerview.PickerOptions;

public class OptionsPickerBuilder<B extends OptionsPickerBuilder<B, V>, V extends OptionsPickerView> {

    protected final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    protected V create() {
        return (V) new OptionsPickerView<>(options);
    }

    public B setCancelText(String text) {
        options.cancelText = text;
        return self();
    }

    public B setSubmitText(String text) {
        options.submitText = text;
        return self();
    }

    public B setTitleText(String text) {
        options.titleText = text;
        return self();
    }

    public B setTextSize(int size) {
        options.textSize = size;
        return self();
    }

    public B setContentTextSize(int size) {
        options.textSize = size;
        return self();
    }

    public B setTitleBgColor(int color) {
        return self();
    }

    public B setSelectOptions(int option1) {
        options.option1 = option1;
        return self();
    }

    public B setSelectedItem(int option1, int option2) {
        options.option1 = option1;
        options.option2 = option2;
        return self();
    }

    public B setDividerColor(int color) {
        return self();
    }

    public B setDividerEnabled(boolean enabled) {
        return self();
    }

    public B setBgColor(int color) {
        return self();
    }

    public B setPickerBgColor(int color) {
        return self();
    }

    public B setWheelBgColor(int color) {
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

    public B setCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return self();
    }

    public B setSideItemCount(int count) {
        return self();
    }

    public B setOffset(int offset) {
        return self();
    }

    public B setTextXOffset(int offset) {
        return self();
    }

    public B setOutsideCancelable(boolean cancelable) {
        options.outsideCancelable = cancelable;
        return self();
    }

    public B setOutSideCancelable(boolean cancelable) {
        options.outsideCancelable = cancelable;
        return self();
    }

    public B setAutoDismiss(boolean autoDismiss) {
        return self();
    }

    public B setDialog(boolean dialog) {
        return self();
    }

    public B setLabels(String label1, String label2, String label3) {
        options.labels[0] = label1;
        options.labels[1] = label2;
        options.labels[2] = label3;
        return self();
    }

    public B setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return self();
    }

    public B setLineSpacing(float multiplier) {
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
    public B q(String text) {
        options.submitText = text;
        return self();
    }

    /** setTitleText */
    public B v(String text) {
        options.titleText = text;
        return self();
    }

    /** setTitleColor */
    public B u(int color) {
        return self();
    }

    /** setContentTextSize */
    public B h(int size) {
        options.textSize = size;
        return self();
    }

    /** setDividerColor */
    public B i(int color) {
        return self();
    }

    /** setSelectOptions */
    public B n(int option1) {
        options.option1 = option1;
        return self();
    }

    /** setSelectOptions */
    public B o(int option1, int option2) {
        options.option1 = option1;
        options.option2 = option2;
        return self();
    }

    /** setBgColor */
    public B e(int color) {
        return self();
    }

    /** setTitleBgColor */
    public B s(int color) {
        return self();
    }

    /** setTextColorOut */
    public B t(int color) {
        return self();
    }

    /** setCancelColor */
    public B f(int color) {
        return self();
    }

    /** setSubmitColor */
    public B p(int color) {
        return self();
    }

    /** setTextColorCenter */
    public B r(int color) {
        return self();
    }

    /** setCyclic */
    public B d(boolean cyclic) {
        options.cyclic = cyclic;
        return self();
    }

    /** setTextXOffset */
    public B m(int offset) {
        return self();
    }

    /** setOutSideCancelable */
    public B b(boolean cancelable) {
        options.outsideCancelable = cancelable;
        return self();
    }

    /** setLabels */
    public B j(String label1, String label2, String label3) {
        options.labels[0] = label1;
        options.labels[1] = label2;
        options.labels[2] = label3;
        return self();
    }

    /** setDialog */
    public B c(boolean dialog) {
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
