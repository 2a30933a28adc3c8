// Stand-in for MPAndroidChart's BarData (com.github.PhilJay:MPAndroidChart, not served)
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        for (BarDataSet set : dataSets) {
            addDataSet(set);
        }
    }
}
