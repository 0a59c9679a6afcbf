package com.gardavio.gaga.util;

import android.util.DisplayMetrics;

import com.gardavio.gaga.MyApp;

import java.util.Locale;

/** Small helpers for the baby-mode players. */
public class MyUtil {

    /** Milliseconds as "mm:ss" (minutes go past 59 for long videos); negative counts as 0. */
    public static String fromMMss(long ms) {
        long s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static int getWindowWidth() {
        return metrics().widthPixels;
    }

    public static int getWindowHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return MyApp.instance().getResources().getDisplayMetrics();
    }
}
