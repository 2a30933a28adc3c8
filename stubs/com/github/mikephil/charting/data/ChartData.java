// Stand-in for MPAndroidChart's ChartData (com.github.PhilJay:MPAndroidChart, not served): the data sets a chart draws
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    protected final List<T> dataSets = new ArrayList<>();
    protected boolean drawValues = true;
    protected ValueFormatter valueFormatter;

    public List<T> getDataSets() {
        return dataSets;
    }

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
