// Stand-in for the QMUI library's QMUIRoundButton (not served here): only the members this app calls.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button whose plain colour background is drawn with fully rounded ends. */
public class QMUIRoundButton extends Button {
    public QMUIRoundButton(Context context) {
        super(context);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getBackground() instanceof ColorDrawable) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(((ColorDrawable) getBackground()).getColor());
            d.setCornerRadius(Math.min(w, h) / 2f);
            setBackground(d);
        }
    }
}
