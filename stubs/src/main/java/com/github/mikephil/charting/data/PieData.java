// Stand-in for MPAndroidChart's PieData (not served here): only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 13f;
    private int valueTextColor = 0xFF000000;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }

    /**
     * Only this object's flag changes here, whereas MPAndroidChart passes the setting on to every
     * data set.
     */
    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    /** In sp. */
    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }
}
