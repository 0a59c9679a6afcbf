/*
 * Thin wrappers over android.util.Log that write debug, error and info lines under one shared
 * default tag.
 */
package com.gardavio.library.utils;

import android.util.Log;

/** Logging under one tag; null messages are logged as "null". */
public final class LogUtils {
    private static final String TAG = "gaga";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * A null tag falls back to the default tag, while the two-argument forms let callers name
     * their own, as RxBusTools does.
     */
    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
