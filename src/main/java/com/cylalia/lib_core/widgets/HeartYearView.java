package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A year of heart rate ranges, one column a month from startDate; a tapped month is reported.
 */
public class HeartYearView extends HealthRangeChartView {

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    private OnDateSelectListener listener;

    public HeartYearView(Context context) {
        this(context, null);
    }

    public HeartYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ColumnChartView.ColumnEntry> data, int maxValue, int minValue, String startDate) {
        setSeries(data, null, maxValue, minValue, startDate, 12, UNIT_MONTH);
    }

    @Override
    void onDateSelected(String date) {
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }
}
