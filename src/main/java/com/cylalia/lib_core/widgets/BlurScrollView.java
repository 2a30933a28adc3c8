package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The discover page's scroll view. It remembers the height of the header that blurs as the page
 * scrolls; getBlurFraction tells how far the header has been scrolled under.
 */
public class BlurScrollView extends NestedScrollView {

    private int topHeight;

    public BlurScrollView(Context context) {
        super(context);
    }

    public BlurScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    /** 0 at the top of the page, 1 once the header is scrolled out of sight. */
    public float getBlurFraction() {
        if (topHeight <= 0) {
            return 0f;
        }
        return Math.min(1f, getScrollY() / (float) topHeight);
    }
}
