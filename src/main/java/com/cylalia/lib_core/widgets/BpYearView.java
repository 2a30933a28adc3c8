package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A year of blood pressure, one column a month from startDate; a tapped month is reported.
 */
public class BpYearView extends HealthRangeChartView {

    public interface YearSelectListener {
        void onDaySelected(String date);
    }

    private YearSelectListener listener;

    public BpYearView(Context context) {
        this(context, null);
    }

    public BpYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(YearSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ColumnChartView.ColumnEntry> sbpData, List<ColumnChartView.ColumnEntry> dbpData, String startDate) {
        setSeries(sbpData, dbpData, 200, 40, startDate, 12, UNIT_MONTH);
    }

    @Override
    void onDateSelected(String date) {
        if (listener != null) {
            listener.onDaySelected(date);
        }
    }
}
