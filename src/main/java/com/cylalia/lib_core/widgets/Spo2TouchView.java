package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * One day of blood oxygen by hour on a 70 to 100 % scale.
 */
public class Spo2TouchView extends HealthRangeChartView {

    public Spo2TouchView(Context context) {
        this(context, null);
    }

    public Spo2TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<ColumnChartView.ColumnEntry> data) {
        setSeries(data, null, 100, 70, null, 24, UNIT_HOUR);
    }

    @Override
    void onDateSelected(String date) {
        // a day chart has no selection
    }
}
