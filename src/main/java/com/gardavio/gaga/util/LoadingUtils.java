/*
 * showLoading builds the dialog's view in code, a spinner above a text on a dark translucent
 * panel, and keeps it in one static field; hideLoading dismisses it and clears that field.
 */
package com.gardavio.gaga.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** One app-wide "loading" dialog. Back closes it, so a reply that never comes does not trap the user. */
public class LoadingUtils {
    private static Dialog dialog;

    public static void showLoading(Activity activity) {
        // Any earlier dialog is closed first, so at most one is tracked and shown at a time.
        hideLoading();
        if (activity == null || activity.isFinishing()) return;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 20 dp of padding in pixels, e.g. 60 px at density 3.
        int pad = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        box.addView(text);
        dialog = new Dialog(activity);
        dialog.setContentView(box);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the dark panel visible instead of the
        // default dialog frame.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog == null) return;
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (RuntimeException ignored) {
            // its screen is already gone
        }
        // Cleared even when dismiss threw, so a dialog whose screen is gone is never dismissed
        // again.
        dialog = null;
    }
}
