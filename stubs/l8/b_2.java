// Stand-in for Android-PickerView's obfuscated OptionsPickerView, l8.b_2 (Android-PickerView, com.contrarywind:Android-PickerView, not served)
package l8;

import pickerview.OptionsPickerView;
import pickerview.PickerOptions;

public class b_2<T> extends OptionsPickerView<T> {

    public b_2(PickerOptions options) {
        super(options);
    }
}
