// Stand-in for XMarqueeView's XMarqueeViewAdapter (not served here). Not generic, so the app's
// `MarqueeViewAdapter(list, ctx) as XMarqueeViewAdapter` compiles; the marquee items are strings.
package com.stx.xmarqueeview;

import android.view.View;

import java.util.List;

public abstract class XMarqueeViewAdapter {
    protected List<String> mDatas;

    public XMarqueeViewAdapter(List<String> datas) { mDatas = datas; }

    public int getItemCount() { return mDatas == null ? 0 : mDatas.size(); }

    /** Creates the view for one item; the marquee shows one item at a time. */
    public abstract View onCreateView(XMarqueeView parent);

    /** Fills view with item position; parent is the marquee. */
    public abstract void onBindView(View parent, View view, int position);
}
