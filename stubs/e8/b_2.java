// Stand-in for Android-PickerView's obfuscated TimePickerBuilder, e8.b_2 (Android-PickerView, com.contrarywind:Android-PickerView, not served): builds an l8.c_2
package e8;

import android.content.Context;

import j8.a_2;
import l8.c_2;
import pickerbuilder.TimePickerBuilder;
import pickerlistener.OnTimeSelectListener;

public class b_2 extends TimePickerBuilder<b_2, c_2> {

    public b_2(Context context, OnTimeSelectListener listener) {
        super(context, listener);
    }

    /** setLayoutRes */
    public b_2 k(int layoutRes, a_2 listener) {
        return setLayoutRes(layoutRes, listener == null ? null : listener::a);
    }

    @Override
    protected c_2 create() {
        return new c_2(options);
    }
}
