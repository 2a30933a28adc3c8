package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * Shows a six-digit code one digit a box, for the user to read out while binding.
 */
public class AmazonRandomView extends View {

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String number = "";

    public AmazonRandomView(Context context) {
        this(context, null);
    }

    public AmazonRandomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxPaint.setColor(Color.parseColor("#F2F2F2"));
        digitPaint.setColor(Color.BLACK);
        digitPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the first six characters of number. */
    public void setSixNumber2View(String number) {
        this.number = number == null ? "" : number.substring(0, Math.min(6, number.length()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = AppUtils.dipToPx(6);
        float size = Math.min(getHeight(), (getWidth() - gap * 5) / 6f);
        digitPaint.setTextSize(size / 2f);
        float top = (getHeight() - size) / 2f;
        for (int i = 0; i < 6; i++) {
            float left = i * (size + gap);
            canvas.drawRect(left, top, left + size, top + size, boxPaint);
            if (i < number.length()) {
                canvas.drawText(number.substring(i, i + 1), left + size / 2f, top + size / 2f + digitPaint.getTextSize() / 3f, digitPaint);
            }
        }
    }
}
