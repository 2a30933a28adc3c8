package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a map inside a scrolling page: touches on the map stay with the map.
 */
public class MapContainerLayout extends FrameLayout {

    public MapContainerLayout(Context context) {
        super(context);
    }

    public MapContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(ev);
    }
}
