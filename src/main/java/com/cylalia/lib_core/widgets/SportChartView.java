package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * A workout's samples (heart rate, cadence) as a line across the workout's duration, on a scale
 * from min to max, with the duration's start and end (minutes) under it.
 */
public class SportChartView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int[] values;
    private int max;
    private int min;
    private int duration;

    public SportChartView(Context context) {
        this(context, null);
    }

    public SportChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(AppUtils.dipToPx(1.5f));
        linePaint.setColor(Color.parseColor("#FF5B5B"));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(AppUtils.dipToPx(10));
    }

    /** duration: the workout's length in seconds. */
    public void setData(int[] values, int max, int min, int duration) {
        this.values = values;
        this.max = max;
        this.min = min;
        this.duration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottom = getHeight() - AppUtils.dipToPx(16);
        canvas.drawText("0", 0, getHeight() - AppUtils.dipToPx(2), textPaint);
        String end = (duration / 60) + "'";
        canvas.drawText(end, getWidth() - textPaint.measureText(end), getHeight() - AppUtils.dipToPx(2), textPaint);
        if (values == null || values.length < 2 || max <= min) {
            return;
        }
        path.reset();
        float step = getWidth() / (float) (values.length - 1);
        for (int i = 0; i < values.length; i++) {
            float clamped = Math.max(min, Math.min(max, values[i]));
            float y = bottom - (clamped - min) / (float) (max - min) * bottom;
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
