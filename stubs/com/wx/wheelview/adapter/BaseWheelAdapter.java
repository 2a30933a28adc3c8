// Stand-in for com.wx.wheelview.adapter.BaseWheelAdapter (com.wx.wheelview:wheelview, not served): turns an item into the text a WheelView shows
package com.wx.wheelview.adapter;

public abstract class BaseWheelAdapter<T> {

    public String getText(T item) {
        return String.valueOf(item);
    }
}
