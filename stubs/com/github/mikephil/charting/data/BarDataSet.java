// Stand-in for MPAndroidChart's BarDataSet (com.github.PhilJay:MPAndroidChart, not served)
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    protected int barBorderColor;
    protected float barBorderWidth;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setBarBorderColor(int color) {
        barBorderColor = color;
    }

    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }
}
