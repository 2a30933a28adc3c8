package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text painted with the gold gradient of the VIP pages.
 */
public class VipTextView extends AppCompatTextView {

    public VipTextView(Context context) {
        super(context);
    }

    public VipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, 0, w, 0, Color.parseColor("#FAECC0"), Color.parseColor("#C9A36B"), Shader.TileMode.CLAMP));
    }
}
