// Stand-in for SegmentedControlView's SegmentedControlItem (not served here).
package com.dld.view;

public class SegmentedControlItem {
    private final String name;

    public SegmentedControlItem(String name) { this.name = name; }

    public String getName() { return name; }
}
