package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress ring without the number in its middle (steps against the goal, sync progress,
 * playback position).
 */
public class CircleProgress3 extends CircleProgress {

    public CircleProgress3(Context context) {
        this(context, null);
    }

    public CircleProgress3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showText = false;
    }
}
