// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart, not served): draws each set as a polyline with its circles
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float[] range = range();
        float width = range[1] - range[0];
        for (ILineDataSet dataSet : data.getDataSets()) {
            if (!(dataSet instanceof LineDataSet)) {
                continue;
            }
            LineDataSet set = (LineDataSet) dataSet;
            List<Entry> values = set.getValues();
            float lastX = 0, lastY = 0;
            for (int i = 0; i < values.size(); i++) {
                Entry entry = values.get(i);
                float x = width == 0 ? getWidth() / 2f : (entry.getX() - range[0]) / width * getWidth();
                float y = pixelY(entry.getY(), range);
                paint.setColor(set.getColor(0));
                paint.setStrokeWidth(set.getLineWidth());
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleRadius(), paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
