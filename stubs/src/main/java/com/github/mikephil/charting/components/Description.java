// Stand-in for MPAndroidChart's Description (not served here): only the members this app calls.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "Description Label";

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }
}
