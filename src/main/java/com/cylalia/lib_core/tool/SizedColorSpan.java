/*
 * Replacement span that draws its text in its own sp size and optional colour, centred vertically
 * in the line box.
 */
package com.cylalia.lib_core.tool;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class SizedColorSpan extends ReplacementSpan {
    private int textSize;
    /**
     * -1 means keep the paint's colour. Because -1 is also opaque white, passing white leaves the
     * colour unchanged.
     */
    private int textColor = -1;

    public SizedColorSpan(int size) {
        this.textSize = size;
    }

    public SizedColorSpan(int textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence subSequence = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Glyph centre minus line centre. With y=40, ascent -20, descent 5, top 0 and bottom 50,
        // this gives 32-25=7, so the baseline is drawn at 33.
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - ((bottom + top) / 2);
        canvas.drawText(subSequence.toString(), x, y - transY, textPaint);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence subSequence = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        return (int) textPaint.measureText(subSequence.toString());
    }

    private TextPaint createTextPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(AppUtils.spToPx(AppUtils.app, textSize));
        if(textColor!=-1)
            textPaint.setColor(textColor);
        return textPaint;
    }
}
