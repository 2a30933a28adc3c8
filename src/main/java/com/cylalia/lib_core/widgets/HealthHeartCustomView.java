package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * A heart-rate bar from 40 to 200 bpm with the normal range shaded and markers for the lowest,
 * highest and average value, each with its label.
 */
public class HealthHeartCustomView extends View {

    private static final int SCALE_MIN = 40;
    private static final int SCALE_MAX = 200;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalLow = 60;
    private int normalHigh = 100;
    private final int[] values = new int[3];
    private final String[] labels = {"", "", ""};

    public HealthHeartCustomView(Context context) {
        this(context, null);
    }

    public HealthHeartCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(Color.parseColor("#FF5B5B"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(AppUtils.dipToPx(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNormalRange(int low, int high) {
        normalLow = low;
        normalHigh = high;
        invalidate();
    }

    public void setValues(int min, int max, int avg) {
        values[0] = min;
        values[1] = max;
        values[2] = avg;
        invalidate();
    }

    /** The labels written under the min, max and average markers. */
    public void setLabels(String minLabel, String maxLabel, String avgLabel) {
        labels[0] = minLabel;
        labels[1] = maxLabel;
        labels[2] = avgLabel;
        invalidate();
    }

    private float xOf(int value) {
        float clamped = Math.max(SCALE_MIN, Math.min(SCALE_MAX, value));
        return (clamped - SCALE_MIN) / (SCALE_MAX - SCALE_MIN) * getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barTop = getHeight() / 2f - AppUtils.dipToPx(4);
        float barBottom = getHeight() / 2f + AppUtils.dipToPx(4);
        barPaint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawRect(0, barTop, getWidth(), barBottom, barPaint);
        barPaint.setColor(Color.parseColor("#A5D6A7"));
        canvas.drawRect(xOf(normalLow), barTop, xOf(normalHigh), barBottom, barPaint);
        for (int i = 0; i < 3; i++) {
            if (values[i] <= 0) {
                continue;
            }
            float x = xOf(values[i]);
            canvas.drawCircle(x, getHeight() / 2f, AppUtils.dipToPx(5), markPaint);
            canvas.drawText(String.valueOf(values[i]), x, barTop - AppUtils.dipToPx(6), textPaint);
            canvas.drawText(labels[i], x, barBottom + AppUtils.dipToPx(16), textPaint);
        }
    }
}
