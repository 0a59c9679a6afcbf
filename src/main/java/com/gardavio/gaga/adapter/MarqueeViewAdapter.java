/*
 * Gives XMarqueeView one TextView per item, built in code and filled from data by position.
 */
package com.gardavio.gaga.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;

import java.util.List;

/** The scrolling news line of the prize screen: one line of text per item. */
public class MarqueeViewAdapter extends XMarqueeViewAdapter {
    private final List<String> data;
    private final Context context;

    public MarqueeViewAdapter(List<String> data, Context context) {
        super(data);
        this.data = data;
        this.context = context;
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        // Falls back to the marquee's own context when the constructor got none.
        TextView text = new TextView(context != null ? context : parent.getContext());
        text.setSingleLine(true);
        // One line with an ending ellipsis, so a long item is cut short instead of growing the
        // row.
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(13);
        text.setTextColor(Color.parseColor("#666666"));
        return text;
    }

    /**
     * position indexes data, the same list handed to the base class in the constructor.
     */
    @Override
    public void onBindView(View parent, View view, int position) {
        ((TextView) view).setText(data.get(position));
    }
}
