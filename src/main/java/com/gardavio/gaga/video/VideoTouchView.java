/*
 * Sorts a touch sequence into a tap or a horizontal slide using the platform touch slop, keeping
 * downX, downY and sliding between events, and reports the result to one OnTouchSlideListener.
 */
package com.gardavio.gaga.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The touch surface over a video (it also holds the video view). A tap gives onClick; a horizontal
 * drag gives onSlide with the distance from the touch-down point, then onUp when it ends.
 */
public class VideoTouchView extends FrameLayout {

    public interface OnTouchSlideListener {
        /**
         * distant is measured from the down point, not from the last move, and is negative for
         * leftward drags.
         */
        void onSlide(float distant);

        void onUp();

        void onClick();
    }

    private OnTouchSlideListener listener;
    private float downX, downY;
    private boolean sliding;

    public VideoTouchView(Context context) {
        super(context);
    }

    public VideoTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchSlideListener(OnTouchSlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                // Consuming DOWN is what makes the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Example with slop 24: moving from x 100 to x 160 with y changed by 10 gives dx
                // 60, more than both, so sliding starts and onSlide(60) follows; a mostly vertical
                // move never slides.
                if (!sliding && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getY() - downY)) sliding = true;
                if (sliding && listener != null) listener.onSlide(dx);
                return true;
            case MotionEvent.ACTION_UP:
                if (sliding) {
                    if (listener != null) listener.onUp();
                } else {
                    // Any release that never became a slide, even a small jitter within the slop,
                    // counts as a tap.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled slide still ends with onUp, but a cancelled tap gives no click.
                if (sliding && listener != null) listener.onUp();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) listener.onClick();
        return true;
    }
}
