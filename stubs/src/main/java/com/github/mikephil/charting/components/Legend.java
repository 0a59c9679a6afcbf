// Stand-in for MPAndroidChart's Legend (not served here): the settings this app makes; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private boolean wordWrapEnabled;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private boolean enabled = true;

    public LegendForm getForm() { return form; }

    public void setForm(LegendForm form) { this.form = form; }

    public float getFormSize() { return formSize; }

    public void setFormSize(float formSize) { this.formSize = formSize; }

    public boolean isWordWrapEnabled() { return wordWrapEnabled; }

    public void setWordWrapEnabled(boolean enabled) { wordWrapEnabled = enabled; }

    public LegendDirection getDirection() { return direction; }

    public void setDirection(LegendDirection direction) { this.direction = direction; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
