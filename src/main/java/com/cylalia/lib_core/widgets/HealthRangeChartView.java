package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

/**
 * The common body of the heart, blood-pressure, glucose and blood-oxygen charts: columns of
 * ColumnChartView.ColumnEntry placed by getTime() (the minute of the day on a day chart, else the
 * day or month index), drawn from getMin() to getMax() when the entry spans a range, else as a dot
 * at getData(), on a scale from minValue (bottom) to maxValue (top). A second series (diastolic
 * pressure) is drawn in its own colour. On the longer charts a tap selects a column and the
 * listener is told its date.
 */
abstract class HealthRangeChartView extends View {

    /** Columns by day from startDate. */
    static final int UNIT_DAY = 0;
    /** Columns by month from startDate. */
    static final int UNIT_MONTH = 1;
    /** Columns by hour of the day, placed by minute; no selection. */
    static final int UNIT_HOUR = 2;

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<ColumnChartView.ColumnEntry> data;
    private List<ColumnChartView.ColumnEntry> secondData;
    private int maxValue = 100;
    private int minValue;
    private String startDate;
    private int columnCount = 24;
    private int unit = UNIT_HOUR;
    private int selectedIndex = -1;

    HealthRangeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.parseColor("#33999999"));
        gridPaint.setStrokeWidth(AppUtils.dipToPx(0.5f));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(AppUtils.dipToPx(10));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        float width = AppUtils.dipToPx(6);
        columnPaint.setStrokeWidth(width);
        columnPaint.setStrokeCap(Paint.Cap.ROUND);
        columnPaint.setColor(Color.parseColor("#FF5B5B"));
        secondPaint.setStrokeWidth(width);
        secondPaint.setStrokeCap(Paint.Cap.ROUND);
        secondPaint.setColor(Color.parseColor("#4C8DFF"));
        selectPaint.setColor(Color.parseColor("#66999999"));
        selectPaint.setStrokeWidth(AppUtils.dipToPx(1));
    }

    /** Called with the date of a tapped column: "yyyy-MM-dd" by day, "yyyy-MM" by month. */
    abstract void onDateSelected(String date);

    void setSeries(List<ColumnChartView.ColumnEntry> data, List<ColumnChartView.ColumnEntry> secondData,
                   int maxValue, int minValue, String startDate, int columnCount, int unit) {
        this.data = data;
        this.secondData = secondData;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.startDate = startDate;
        this.columnCount = Math.max(1, columnCount);
        this.unit = unit;
        this.selectedIndex = -1;
        invalidate();
    }

    private float chartTop() {
        return AppUtils.dipToPx(12);
    }

    private float chartBottom() {
        return getHeight() - AppUtils.dipToPx(4);
    }

    private float columnWidth() {
        return (getWidth() - AppUtils.dipToPx(28)) / (float) columnCount;
    }

    /** The y of a value, clamped to the chart. */
    float yOf(int value) {
        float range = Math.max(1, maxValue - minValue);
        float clamped = Math.max(minValue, Math.min(maxValue, value));
        return chartBottom() - (clamped - minValue) / range * (chartBottom() - chartTop());
    }

    /** The column an entry stands in. */
    int columnOf(ColumnChartView.ColumnEntry entry) {
        return unit == UNIT_HOUR ? entry.getTime() / 60 : entry.getTime();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() - AppUtils.dipToPx(28);
        for (int i = 0; i <= 2; i++) {
            int value = maxValue - (maxValue - minValue) * i / 2;
            float y = yOf(value);
            canvas.drawLine(0, y, right, y, gridPaint);
            canvas.drawText(String.valueOf(value), getWidth(), y + textPaint.getTextSize() / 3f, textPaint);
        }
        float columnWidth = columnWidth();
        if (selectedIndex >= 0) {
            float x = (selectedIndex + 0.5f) * columnWidth;
            canvas.drawLine(x, 0, x, chartBottom(), selectPaint);
        }
        drawSeries(canvas, data, columnPaint, columnWidth);
        drawSeries(canvas, secondData, secondPaint, columnWidth);
    }

    private void drawSeries(Canvas canvas, List<ColumnChartView.ColumnEntry> series, Paint paint, float columnWidth) {
        if (series == null) {
            return;
        }
        for (ColumnChartView.ColumnEntry entry : series) {
            int column = columnOf(entry);
            if (column < 0 || column >= columnCount) {
                continue;
            }
            float x = (column + 0.5f) * columnWidth;
            if (entry.getMax() > 0 && entry.getMax() > entry.getMin()) {
                canvas.drawLine(x, yOf(entry.getMax()), x, yOf(entry.getMin()), paint);
            } else if (entry.getData() > 0) {
                float y = yOf(entry.getData());
                canvas.drawPoint(x, y, paint);
            }
        }
    }

    /** The date label of a column. */
    String dateOf(int column) {
        if (startDate == null) {
            return null;
        }
        return unit == UNIT_MONTH ? DateUtils.getOffsetDate(column, startDate, "yyyy-MM")
                : DateUtils.getDateString(column, startDate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (unit == UNIT_HOUR) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
            int column = (int) (event.getX() / columnWidth());
            if (column >= 0 && column < columnCount) {
                selectedIndex = column;
                invalidate();
                String date = dateOf(column);
                if (date != null) {
                    onDateSelected(date);
                }
            }
            performClick();
            return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
