package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A year of blood oxygen, one column a month from startDate; a tapped month is reported.
 */
public class Spo2YearView extends HealthRangeChartView {

    public interface DateListener {
        void onDateSelected(String date);
    }

    private DateListener listener;

    public Spo2YearView(Context context) {
        this(context, null);
    }

    public Spo2YearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DateListener listener) {
        this.listener = listener;
    }

    public void setData(List<ColumnChartView.ColumnEntry> data, String startDate) {
        setSeries(data, null, 100, 70, startDate, 12, UNIT_MONTH);
    }

    @Override
    void onDateSelected(String date) {
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }
}
