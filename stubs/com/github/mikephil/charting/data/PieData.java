// Stand-in for MPAndroidChart's PieData (com.github.PhilJay:MPAndroidChart, not served)
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        addDataSet(dataSet);
    }
}
