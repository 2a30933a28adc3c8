// Stand-in for Android-PickerView's obfuscated TimePickerView, l8.c_2 (Android-PickerView, com.contrarywind:Android-PickerView, not served)
package l8;

import pickerview.PickerOptions;
import pickerview.TimePickerView;

public class c_2 extends TimePickerView {

    public c_2(PickerOptions options) {
        super(options);
    }
}
