package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A month of blood glucose, one column a day from startDate; a tapped day is reported.
 */
public class GlucoseMonthView extends HealthRangeChartView {

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    private OnDateSelectListener listener;

    public GlucoseMonthView(Context context) {
        this(context, null);
    }

    public GlucoseMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ColumnChartView.ColumnEntry> data, int maxValue, int minValue, String startDate, int days) {
        setSeries(data, null, maxValue, minValue, startDate, days, UNIT_DAY);
    }

    @Override
    void onDateSelected(String date) {
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }
}
