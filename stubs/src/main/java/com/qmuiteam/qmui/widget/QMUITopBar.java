// Stand-in for the QMUI library's QMUITopBar (not served here): only the members this app calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A title bar: centred title, back button on the left, text/image buttons on the right. */
public class QMUITopBar extends RelativeLayout {
    private final TextView titleView;
    private final LinearLayout left;
    private final LinearLayout right;
    private final int buttonPadding;

    public QMUITopBar(Context context) {
        this(context, null);
    }

    public QMUITopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the framework reads attrs here. The QMUI top bar also reads its own styled attributes
     * for colours, sizes and the like, which this stub ignores in favour of fixed values.
     */
    public QMUITopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonPadding = dp(12);
        left = new LinearLayout(context);
        right = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(left, lp);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, lp);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);
        if (getMinimumHeight() == 0) setMinimumHeight(dp(48));
    }

    public TextView setTitle(String title) {
        titleView.setText(title);
        return titleView;
    }

    public ImageButton addLeftBackImageButton() {
        ImageButton b = imageButton();
        b.setImageDrawable(new BackArrow(dp(2), 0xFF333333));
        left.addView(b, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
        return b;
    }

    public Button addRightTextButton(String text, int id) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setText(text);
        b.setAllCaps(false);
        b.setBackground(null);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        b.setTextColor(0xFF333333);
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        b.setPadding(buttonPadding, 0, buttonPadding, 0);
        right.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return b;
    }

    public ImageButton addRightImageButton(int drawableResId, int id) {
        ImageButton b = imageButton();
        b.setId(id);
        b.setImageResource(drawableResId);
        right.addView(b, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
        return b;
    }

    public void removeAllRightViews() {
        right.removeAllViews();
    }

    private ImageButton imageButton() {
        ImageButton b = new ImageButton(getContext());
        b.setBackground(null);
        b.setPadding(buttonPadding, 0, buttonPadding, 0);
        return b;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A "<" chevron drawn with a stroke. */
    static final class BackArrow extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BackArrow(int stroke, int color) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(color);
            size = stroke * 10;
        }

        @Override public void draw(Canvas c) {
            Rect b = getBounds();
            float cx = b.exactCenterX(), cy = b.exactCenterY(), h = b.height() / 2f * 0.8f;
            Path p = new Path();
            p.moveTo(cx + h / 2, cy - h);
            p.lineTo(cx - h / 2, cy);
            p.lineTo(cx + h / 2, cy + h);
            c.drawPath(p, paint);
        }

        @Override public int getIntrinsicWidth() { return size; }
        @Override public int getIntrinsicHeight() { return size; }
        @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
        @Override public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
