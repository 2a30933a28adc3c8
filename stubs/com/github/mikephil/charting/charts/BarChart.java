// Stand-in for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart, not served): draws one bar per entry, sets over each other
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        float[] range = range();
        float slot = getWidth() / (range[1] - range[0] + 1);
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getValues()) {
                float left = (entry.getX() - range[0]) * slot + slot * 0.15f;
                paint.setColor(set.getColor(0));
                canvas.drawRect(left, pixelY(entry.getY(), range), left + slot * 0.7f, getHeight(), paint);
            }
        }
    }
}
