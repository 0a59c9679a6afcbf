// Stand-in for the LabelsView library (not served here): a ViewGroup that shows one TextView per label and wraps
// them into rows. getLabels() is not generic, so Kotlin's `labels = list` compiles.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {
    private final List<String> labels = new ArrayList<>();
    private final int wordMargin, lineMargin;

    public LabelsView(Context context) { this(context, null); }

    public LabelsView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public LabelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The margins are fixed here, while the library reads word and line margins from XML
        // attributes.
        wordMargin = dp(6);
        lineMargin = dp(4);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public List<String> getLabels() { return new ArrayList<>(labels); }

    public void setLabels(List<String> list) {
        labels.clear();
        removeAllViews();
        if (list == null) return;
        for (String s : list) {
            labels.add(s);
            TextView tv = new TextView(getContext());
            tv.setText(s);
            // The text size, colour and padding are fixed here, while the library takes them from
            // attributes such as labelTextSize and labelTextColor.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(Color.DKGRAY);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dp(6), dp(2), dp(6), dp(2));
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + wordMargin + w > maxWidth) {
                height += lineHeight + lineMargin;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? wordMargin : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            width = Math.max(width, lineWidth);
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + wordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
