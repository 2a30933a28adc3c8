package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar (one pace row) filled from the left to cur percent of its width; values
 * outside 0 to 100 (or not a number) are clamped.
 */
public class HorizontalBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cur;

    public HorizontalBar(Context context) {
        this(context, null);
    }

    public HorizontalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF8A3D"));
    }

    /** The filled share of the bar, in percent. */
    public void setCur(float cur) {
        this.cur = Float.isNaN(cur) ? 0f : Math.max(0f, Math.min(100f, cur));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth() * cur / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
