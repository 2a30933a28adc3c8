// Stand-in for the obfuscated wx.wheelview ArrayWheelAdapter, y8.a_2 (com.wx.wheelview:wheelview, not served)
package y8;

import android.content.Context;

import com.wx.wheelview.adapter.BaseWheelAdapter;

public class a_2<T> extends BaseWheelAdapter<T> {

    public a_2(Context context) {
    }
}
