/*
 * Draws a two-state switch and flips it when a touch is released. Touches reach onTouchEvent,
 * which on lift calls performClick. performClick inverts checked, redraws and calls the listener.
 * setChecked only stores the state and redraws. onDraw reads checked and the five colour fields,
 * which setBigCircleModel replaces together, each time it draws.
 */
package com.gardavio.gaga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob at its left (off) or right (on). A tap toggles
 * it and tells the listener; setChecked() moves it without telling.
 */
public class SlideButton extends View {

    /**
     * Called only from performClick, after checked has flipped, with the new value; setChecked
     * never calls it.
     */
    public interface SlideButtonOnCheckedListener {
        void onCheckedChangeListener(boolean isChecked);
    }

    /**
     * Shared by every onDraw, which sets style and colour before each shape, so the previous
     * frame's STROKE pass does not carry into the track fill.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the track so onDraw allocates nothing.
     */
    private final RectF rect = new RectF();
    private boolean checked;
    private SlideButtonOnCheckedListener listener;
    private int closeColor = Color.parseColor("#cccccc");
    private int openColor = Color.parseColor("#FF4040");
    /**
     * Transparent by default, so the knob outline drawn last in onDraw is invisible until
     * setBigCircleModel gives it a colour.
     */
    private int strokeColor = Color.TRANSPARENT;
    private int circleOpenColor = Color.WHITE;
    private int circleCloseColor = Color.WHITE;

    public SlideButton(Context context) {
        super(context);
        init();
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
    }

    /**
     * Lets code sync the switch to a stored value without firing the change callback.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedListener(SlideButtonOnCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Colours of the knob-as-tall-as-the-track look: track when off, track when on, knob outline,
     * knob when on, knob when off.
     */
    public void setBigCircleModel(int closeColor, int openColor, int strokeColor, int circleOpenColor, int circleCloseColor) {
        this.closeColor = closeColor;
        this.openColor = openColor;
        this.strokeColor = strokeColor;
        this.circleOpenColor = circleOpenColor;
        this.circleCloseColor = circleCloseColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted 50x28 dp unless the parent's spec is exact or smaller; at
        // density 2 it asks for 100x56 px, and under an AT_MOST width of 80 the width becomes 80.
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(50 * d), widthMeasureSpec), resolveSize(Math.round(28 * d), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled switch pass the touch on without toggling.
        if (!isEnabled()) return false;
        // Down and move are consumed too, so the view keeps getting the gesture until ACTION_UP
        // toggles it.
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        // Standard click handling, such as any OnClickListener, runs before the state flips.
        super.performClick();
        checked = !checked;
        invalidate();
        if (listener != null) listener.onCheckedChangeListener(checked);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // r is half the content height, so the track's ends are full semicircles and the knob
        // centre sits in one end cap.
        float left = getPaddingLeft(), top = getPaddingTop(), r = h / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? openColor : closeColor);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, r, r, paint);
        // With content 100x56, r is 28, so cx is 72 when checked and 28 when not; cr is 26,
        // leaving a 2 px rim of track around the knob.
        float cx = checked ? left + w - r : left + r, cy = top + r, cr = r - 2;
        paint.setColor(checked ? circleOpenColor : circleCloseColor);
        canvas.drawCircle(cx, cy, cr, paint);
        // The outline is drawn over the filled knob with a 2 px stroke centred on the knob's edge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(strokeColor);
        canvas.drawCircle(cx, cy, cr, paint);
    }
}
