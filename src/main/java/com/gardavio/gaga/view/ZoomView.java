package com.gardavio.gaga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content can be pinched to zoom (1x to 4x) and dragged when zoomed. Touches passed to
 * dispatchTouchEvent from elsewhere (the poster background) act the same way.
 */
public class ZoomView extends FrameLayout {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector detector;
    private float scale = 1f, lastX, lastY;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                apply(0, 0);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!detector.isInProgress() && ev.getPointerCount() == 1 && scale > 1f) {
                    apply(ev.getX() - lastX, ev.getY() - lastY);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev) || scale > 1f;
    }

    /** Scales every child and moves it by (dx, dy), keeping the zoomed content over the frame. */
    private void apply(float dx, float dy) {
        float maxX = getWidth() * (scale - 1) / 2, maxY = getHeight() * (scale - 1) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.setScaleX(scale);
            c.setScaleY(scale);
            c.setTranslationX(Math.max(-maxX, Math.min(maxX, c.getTranslationX() + dx)));
            c.setTranslationY(Math.max(-maxY, Math.min(maxY, c.getTranslationY() + dy)));
        }
    }
}
