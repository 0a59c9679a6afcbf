package com.gardavio.gaga.view;

import android.content.Context;
import android.graphics.Color;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Shared set-up of list screens. */
public class ViewHelper {

    /** Pull-to-refresh on or off, in the app's red, calling listener on a pull. */
    public static void setRefreshLayout(Context context, boolean enable, SwipeRefreshLayout layout,
                                        SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setEnabled(enable);
        layout.setColorSchemeColors(Color.parseColor("#FF4040"));
        layout.setOnRefreshListener(listener);
    }
}
