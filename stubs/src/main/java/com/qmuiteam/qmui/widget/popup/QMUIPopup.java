// Stand-in for the QMUI library's QMUIPopup, 1.x API (not served here): only the members this app calls.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/** A PopupWindow with a white rounded frame, shown above or below an anchor view. */
public class QMUIPopup {
    /** Direction 0 prefers above the anchor; any other value prefers below. */
    private static final int DIRECTION_TOP = 0;

    protected final Context mContext;
    protected final PopupWindow mWindow;
    private int direction;

    public QMUIPopup(Context context, int preferredDirection) {
        mContext = context;
        direction = preferredDirection;
        mWindow = new PopupWindow(context);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
    }

    public ViewGroup.LayoutParams generateLayoutParam(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public void setContentView(View content) {
        FrameLayout frame = new FrameLayout(mContext);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setStroke(1, 0xFFDDDDDD);
        bg.setCornerRadius(6 * mContext.getResources().getDisplayMetrics().density);
        frame.setBackground(bg);
        frame.setElevation(4 * mContext.getResources().getDisplayMetrics().density);
        frame.addView(content, content.getLayoutParams() != null ? content.getLayoutParams()
                : generateLayoutParam(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWindow.setContentView(frame);
    }

    /** Any style value gives the system's grow/fade animation. */
    public void setAnimStyle(int animStyle) {
        // QMUI's own popup reads this value to choose a grow-from-left, grow-from-right or
        // grow-from-centre animation; here the value is never read.
        mWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public void setPreferredDirection(int preferredDirection) {
        direction = preferredDirection;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public void show(View anchor) {
        View content = mWindow.getContentView();
        if (content == null) return;
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int screenH = anchor.getResources().getDisplayMetrics().heightPixels;
        boolean roomAbove = loc[1] >= h, roomBelow = screenH - loc[1] - anchor.getHeight() >= h;
        boolean above = direction == DIRECTION_TOP ? roomAbove || !roomBelow : !roomBelow && roomAbove;
        int xoff = (anchor.getWidth() - w) / 2;
        // No arrow pointing at the anchor is drawn here, whereas QMUI's 1.x popup draws one on the
        // side that faces the anchor.
        mWindow.showAsDropDown(anchor, xoff, above ? -(anchor.getHeight() + h) : 0);
    }
}
