// Stand-in for MPAndroidChart's PercentFormatter (not served here): one decimal and a " %" suffix.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    protected final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) { return mFormat.format(value) + " %"; }
}
