package com.gardavio.gaga.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/** Pie-chart slice labels: the value with one decimal and "%", e.g. 12.5 gives "12.5%". */
public class CustomerPercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("##0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + "%";
    }
}
