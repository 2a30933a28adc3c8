// Stand-in for MPAndroidChart's PercentFormatter (com.github.PhilJay:MPAndroidChart, not served)
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
