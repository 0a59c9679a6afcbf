package com.gardavio.gaga.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page-state container: its XML children are the content; showLoading() and showEmpty() put a
 * spinner or the text "暂无数据" in their place, showContent() brings back the children they hid.
 */
public class MultipleStatusView extends FrameLayout {
    public static final String EMPTY_TEXT = "暂无数据";
    private ProgressBar loadingView;
    private TextView emptyView;
    /** Content children hidden by a state, shown again by showContent(). */
    private final List<View> hiddenContent = new ArrayList<>();

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setText(EMPTY_TEXT);
            emptyView.setTextColor(Color.parseColor("#999999"));
            emptyView.setTextSize(15);
            addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(emptyView);
    }

    public void showContent() {
        show(null);
    }

    /** Shows only the given state view, or (null) the content children as they were before. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView || child == emptyView) {
                child.setVisibility(child == state ? VISIBLE : GONE);
            } else if (state != null && child.getVisibility() != GONE) {
                child.setVisibility(GONE);
                hiddenContent.add(child);
            }
        }
        if (state == null) {
            for (View v : hiddenContent) v.setVisibility(VISIBLE);
            hiddenContent.clear();
        }
    }
}
