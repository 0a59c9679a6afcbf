package com.gardavio.library.widget.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The page container type that BaseActivity declares for its screens. */
public class PageLayout extends FrameLayout {
    public PageLayout(Context context) {
        super(context);
    }
}
