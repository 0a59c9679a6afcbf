/*
 * Shows short toasts: the three public helpers all end in the same plain toast through show.
 */
package com.gardavio.library.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts for errors, notices and successes. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showError(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showSuccess(Context context, String msg) {
        show(context, msg);
    }

    private static void show(Context context, String msg) {
        // A null context or message shows nothing. The application context keeps the toast from
        // holding on to an activity.
        if (context != null && msg != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
