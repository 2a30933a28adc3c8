// Stand-in for Android-PickerView's OptionsPickerView (Android-PickerView, com.contrarywind:Android-PickerView, not served): up to three wheels of options, linked or not;
// A, B, C, D, F are the obfuscated returnData, setNPicker (3 independent lists), setPicker (1, 2 lists) and setSelectOptions
package pickerview;

import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    @Override
    protected String wheelHostName() {
        return "optionspicker";
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheelRow.removeAllViews();
        wheel1 = addWheel(texts(this.options1Items), options.option1, options.labels[0]);
        wheel2 = options2Items == null ? null : addWheel(texts(at(options2Items, options.option1)), options.option2, options.labels[1]);
        wheel3 = options3Items == null ? null : addWheel(texts(at(at(options3Items, options.option1), options.option2)), options.option3, options.labels[2]);
        wheel1.setOnValueChangedListener((picker, oldValue, newValue) -> refreshLinked());
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((picker, oldValue, newValue) -> refreshLinked());
        }
    }

    /** setPicker(options1Items) */
    public void C(List<T> options1Items) {
        setPicker(options1Items);
    }

    /** setPicker(options1Items, options2Items) */
    public void D(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items);
    }

    /** setNPicker(options1Items, options2Items, options3Items): each wheel shows its own list, whatever the others show */
    public void B(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        int count1 = options1Items == null ? 0 : options1Items.size();
        int count2 = options2Items == null ? 1 : options2Items.size();
        setPicker(options1Items, options2Items == null ? null : Collections.nCopies(count1, options2Items),
                options3Items == null ? null : Collections.nCopies(count1, Collections.nCopies(count2, options3Items)));
    }

    /** setSelectOptions */
    public void F(int option1) {
        options.option1 = option1;
        if (wheel1 != null) {
            wheel1.setValue(Math.max(0, Math.min(option1, wheel1.getMaxValue())));
            refreshLinked();
        }
    }

    private void refreshLinked() {
        int first = wheel1.getValue();
        if (wheel2 != null) {
            setValues(wheel2, texts(at(options2Items, first)), wheel2.getValue(), options.labels[1]);
        }
        if (wheel3 != null) {
            setValues(wheel3, texts(at(at(options3Items, first), wheel2 == null ? 0 : wheel2.getValue())), wheel3.getValue(), options.labels[2]);
        }
    }

    private static <E> List<E> at(List<List<E>> lists, int index) {
        return lists == null || index < 0 || index >= lists.size() || lists.get(index) == null ? Collections.emptyList() : lists.get(index);
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(String.valueOf(item));
        }
        return texts;
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.a(wheel1 == null ? 0 : wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                    wheel3 == null ? 0 : wheel3.getValue(), submitButton);
        }
    }

    /** returnData */
    public void A() {
        returnData();
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getSubmitView() {
        return submitButton;
    }
}
