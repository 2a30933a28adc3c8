package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A month of blood pressure, one column a day from startDate; a tapped day is reported.
 */
public class BpMonthView extends HealthRangeChartView {

    public interface MonthSelectListener {
        void onDaySelected(String date);
    }

    private MonthSelectListener listener;

    public BpMonthView(Context context) {
        this(context, null);
    }

    public BpMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MonthSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ColumnChartView.ColumnEntry> sbpData, List<ColumnChartView.ColumnEntry> dbpData, String startDate, int days) {
        setSeries(sbpData, dbpData, 200, 40, startDate, days, UNIT_DAY);
    }

    @Override
    void onDateSelected(String date) {
        if (listener != null) {
            listener.onDaySelected(date);
        }
    }
}
