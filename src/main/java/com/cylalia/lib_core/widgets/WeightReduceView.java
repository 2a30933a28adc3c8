package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * A weight plan as a falling line from the start weight (left) to the target weight (right), on a
 * scale from min (bottom) to max (top); the weights (kilograms) are labelled in kg or lb.
 */
public class WeightReduceView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] weights;
    private float max;
    private float min;
    private boolean metric = true;

    public WeightReduceView(Context context) {
        this(context, null);
    }

    public WeightReduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#FF8A3D"));
        linePaint.setStrokeWidth(AppUtils.dipToPx(3));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(AppUtils.dipToPx(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(float[] weights, float max, float min, boolean metric) {
        this.weights = weights;
        this.max = max;
        this.min = min;
        this.metric = metric;
        invalidate();
    }

    private float yOf(float weight, float top, float bottom) {
        float range = max - min;
        if (range <= 0) {
            return (top + bottom) / 2f;
        }
        return bottom - (weight - min) / range * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (weights == null || weights.length == 0) {
            return;
        }
        float margin = AppUtils.dipToPx(24);
        float top = margin;
        float bottom = getHeight() - margin;
        float step = weights.length > 1 ? (getWidth() - 2 * margin) / (weights.length - 1) : 0;
        for (int i = 0; i < weights.length; i++) {
            float x = margin + i * step;
            float y = yOf(weights[i], top, bottom);
            if (i > 0) {
                canvas.drawLine(margin + (i - 1) * step, yOf(weights[i - 1], top, bottom), x, y, linePaint);
            }
            canvas.drawCircle(x, y, AppUtils.dipToPx(4), linePaint);
            float shown = metric ? weights[i] : AppUtils.kgToPounds(weights[i]);
            canvas.drawText(AppUtils.roundToOneDecimal(shown) + (metric ? "kg" : "lb"), x, y - AppUtils.dipToPx(8), textPaint);
        }
    }
}
