// Stand-in for SegmentedControlView (not served here): a row of equal-width TextViews, one per item; the selected one
// is filled. A tap selects the item and tells the listener.
package com.dld.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SegmentedControlView extends LinearLayout {
    public interface OnSegItemClickListener {
        void onItemClick(SegmentedControlItem item, int position);
    }

    private static final int COLOR = 0xFF3F9FFF;
    private final List<SegmentedControlItem> items = new ArrayList<>();
    private OnSegItemClickListener listener;
    private int selected;

    public SegmentedControlView(Context context) { this(context, null); }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSegItemClickListener(OnSegItemClickListener listener) { this.listener = listener; }

    public void addItems(List<SegmentedControlItem> list) {
        for (SegmentedControlItem item : list) {
            final int position = items.size();
            items.add(item);
            TextView tv = new TextView(getContext());
            tv.setText(item.getName());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 12, 0, 12);
            tv.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    select(position);
                    if (listener != null) listener.onItemClick(items.get(position), position);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        select(selected);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setSelected(i == position);
            tv.setBackgroundColor(i == position ? COLOR : Color.TRANSPARENT);
            tv.setTextColor(i == position ? Color.WHITE : COLOR);
        }
    }
}
