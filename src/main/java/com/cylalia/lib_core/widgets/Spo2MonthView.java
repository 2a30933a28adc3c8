package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A month of blood oxygen, one column a day from startDate; a tapped day is reported.
 */
public class Spo2MonthView extends HealthRangeChartView {

    public interface DateListener {
        void onDateSelected(String date);
    }

    private DateListener listener;

    public Spo2MonthView(Context context) {
        this(context, null);
    }

    public Spo2MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DateListener listener) {
        this.listener = listener;
    }

    public void setData(List<ColumnChartView.ColumnEntry> data, String startDate, int days) {
        setSeries(data, null, 100, 70, startDate, days, UNIT_DAY);
    }

    @Override
    void onDateSelected(String date) {
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }
}
