// Stand-in for the QMUI library's QMUIListPopup, 1.x API (not served here): only the members this app calls.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A QMUIPopup showing the adapter's items in a list. */
public class QMUIListPopup extends QMUIPopup {
    private final ListAdapter adapter;

    public QMUIListPopup(Context context, int direction, ListAdapter adapter) {
        super(context, direction);
        this.adapter = adapter;
    }

    /** Builds the list: the given width, as tall as its items up to maxHeight. */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView list = new ListView(mContext);
        list.setAdapter(adapter);
        list.setVerticalScrollBarEnabled(false);
        list.setOnItemClickListener(onItemClickListener);
        int total = 0, spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        for (int i = 0; i < adapter.getCount() && total < maxHeight; i++) {
            View item = adapter.getView(i, null, list);
            item.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight() + list.getDividerHeight();
        }
        list.setLayoutParams(generateLayoutParam(width, Math.min(total, maxHeight)));
        setContentView(list);
    }
}
