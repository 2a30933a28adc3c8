// Stand-in for com.lihang.ShadowLayout (com.github.lihangleo2:ShadowLayout, not served): a plain FrameLayout without the shadow
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
