package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * The BMI (weight in kg over height in metres squared) as a marker on a bar of four bands:
 * under 18.5 thin, to 24 normal, to 28 overweight, above that obese.
 */
public class BmiStatusView extends View {

    private static final float[] BOUNDS = {10f, 18.5f, 24f, 28f, 40f};
    private static final int[] COLORS = {Color.parseColor("#4FC3F7"), Color.parseColor("#66BB6A"),
            Color.parseColor("#FFB74D"), Color.parseColor("#EF5350")};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float bmi;

    public BmiStatusView(Context context) {
        super(context);
    }

    public BmiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** height in metres, weight in kilograms; the unit flag only affects labels elsewhere. */
    public void setData(float height, float weight, boolean metric) {
        bmi = height > 0 ? weight / (height * height) : 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barHeight = AppUtils.dipToPx(6);
        float top = getHeight() / 2f - barHeight / 2f;
        float band = getWidth() / 4f;
        for (int i = 0; i < 4; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * band, top, (i + 1) * band, top + barHeight, paint);
        }
        if (bmi <= 0) {
            return;
        }
        float value = Math.max(BOUNDS[0], Math.min(BOUNDS[4], bmi));
        int index = 0;
        while (index < 3 && value > BOUNDS[index + 1]) {
            index++;
        }
        float x = (index + (value - BOUNDS[index]) / (BOUNDS[index + 1] - BOUNDS[index])) * band;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, getHeight() / 2f, barHeight, paint);
    }
}
