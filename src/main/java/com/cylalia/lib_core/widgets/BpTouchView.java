package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * One day of blood pressure by hour: systolic and diastolic readings on a 40 to 200 scale.
 */
public class BpTouchView extends HealthRangeChartView {

    public BpTouchView(Context context) {
        this(context, null);
    }

    public BpTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<ColumnChartView.ColumnEntry> sbpData, List<ColumnChartView.ColumnEntry> dbpData) {
        setSeries(sbpData, dbpData, 200, 40, null, 24, UNIT_HOUR);
    }

    @Override
    void onDateSelected(String date) {
        // a day chart has no selection
    }
}
