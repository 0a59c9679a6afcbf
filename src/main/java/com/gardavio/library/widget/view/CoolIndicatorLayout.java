/*
 * Supplies the web view's progress indicator: a horizontal ProgressBar that fills the width. It is
 * shown and hidden by toggling this layout's visibility, and it hides itself once progress reaches
 * the maximum.
 */
package com.gardavio.library.widget.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.just.agentweb.BaseIndicatorView;

/** The web pages' loading bar: a thin horizontal progress bar across the top of the page. */
public class CoolIndicatorLayout extends BaseIndicatorView {
    private final ProgressBar bar;

    public CoolIndicatorLayout(Context context) {
        super(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes progress values read as percent, so 45 fills 45 of 100.
        bar.setMax(100);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void setProgress(int newProgress) {
        bar.setProgress(newProgress);
        if (newProgress >= 100) {
            hide();
        }
    }

    @Override
    public FrameLayout.LayoutParams offerLayoutParams() {
        // The height of 6 is in pixels, so the bar's thickness changes with screen density.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6);
    }
}
