// Stand-in for wx.wheelview's ArrayWheelAdapter (com.wx.wheelview:wheelview, not served), imported as adapter.WheelAdapter
package adapter;

import android.content.Context;

import com.wx.wheelview.adapter.BaseWheelAdapter;

public class WheelAdapter<T> extends BaseWheelAdapter<T> {

    public WheelAdapter(Context context) {
    }
}
