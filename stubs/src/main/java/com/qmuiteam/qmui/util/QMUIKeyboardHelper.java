// Stand-in for the QMUI library's QMUIKeyboardHelper (not served here): only the members this app calls.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class QMUIKeyboardHelper {
    public interface KeyboardVisibilityEventListener {
        /** Return true to stop listening. */
        boolean onVisibilityChanged(boolean isOpen, int heightDiff);
    }

    public static boolean hideKeyboard(View view) {
        if (view == null) return false;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Watches the activity's content height; a shrink of more than 100dp counts as an open keyboard. */
    public static void setVisibilityEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        if (activity == null || listener == null) return;
        final View root = activity.findViewById(android.R.id.content);
        if (root == null) return;
        final int threshold = QMUIDisplayHelper.dp2px(activity, 100);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect r = new Rect();
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(r);
                int diff = root.getRootView().getHeight() - r.height();
                boolean open = diff > threshold;
                if (open == wasOpen) return;
                wasOpen = open;
                if (listener.onVisibilityChanged(open, diff)) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
