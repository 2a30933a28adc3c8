// Stand-in for MPAndroidChart's ILineDataSet (com.github.PhilJay:MPAndroidChart, not served)
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
