// Stand-in for SVGAPlayer's SVGAImageView (not served here): an ImageView that renders nothing of the animation but
// runs its clock on the main Looper: 10 steps of 100 ms per loop, onRepeat between loops, then onFinished.
// loops <= 0 (the library's "forever") plays one loop here.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private static final int STEPS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops;
    private int step, loop;
    private boolean animating;

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (!animating) return;
            step++;
            if (callback != null) callback.onStep(step, (double) step / STEPS);
            if (step < STEPS) {
                handler.postDelayed(this, 100);
            } else if (++loop < Math.max(loops, 1)) {
                step = 0;
                if (callback != null) callback.onRepeat();
                handler.postDelayed(this, 100);
            } else {
                animating = false;
                if (callback != null) callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) { super(context); }

    public SVGAImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setCallback(SVGACallback callback) { this.callback = callback; }

    public int getLoops() { return loops; }

    public void setLoops(int loops) { this.loops = loops; }

    public boolean isAnimating() { return animating; }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /**
     * Starts the clock even when no video item has been set, unlike SVGAPlayer, whose
     * startAnimation returns without playing when the view holds no SVGADrawable.
     */
    public void startAnimation() {
        handler.removeCallbacks(tick);
        step = 0;
        loop = 0;
        animating = true;
        handler.postDelayed(tick, 100);
    }

    public void stopAnimation() {
        animating = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
