// Stand-in for Android-PickerView's obfuscated OptionsPickerBuilder, e8.a_2 (Android-PickerView, com.contrarywind:Android-PickerView, not served): builds an l8.b_2
package e8;

import android.content.Context;

import j8.e_2;
import l8.b_2;
import pickerbuilder.OptionsPickerBuilder;

public class a_2 extends OptionsPickerBuilder<a_2, b_2> {

    public a_2(Context context, e_2 listener) {
        super(context, listener == null ? null : listener::a);
    }

    /** setLayoutRes */
    public a_2 k(int layoutRes, j8.a_2 listener) {
        return setLayoutRes(layoutRes, listener == null ? null : listener::a);
    }

    @Override
    protected b_2 create() {
        return new b_2<>(options);
    }
}
