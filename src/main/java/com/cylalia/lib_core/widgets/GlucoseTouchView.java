package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * One day of blood glucose by hour between minValue and maxValue.
 */
public class GlucoseTouchView extends HealthRangeChartView {

    public GlucoseTouchView(Context context) {
        this(context, null);
    }

    public GlucoseTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<ColumnChartView.ColumnEntry> data, int maxValue, int minValue) {
        setSeries(data, null, maxValue, minValue, null, 24, UNIT_HOUR);
    }

    @Override
    void onDateSelected(String date) {
        // a day chart has no selection
    }
}
