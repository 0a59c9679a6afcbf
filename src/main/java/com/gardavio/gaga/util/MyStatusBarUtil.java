package com.gardavio.gaga.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/** Colours the status bar of a screen. */
public final class MyStatusBarUtil {
    private MyStatusBarUtil() {
    }

    /** Sets the status bar to color, darkened by alpha (0 = the color itself, 255 = black). */
    public static void setColorForSwipeBack(Activity activity, int color, int alpha) {
        float a = 1 - alpha / 255f;
        int shaded = Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(shaded);
    }
}
