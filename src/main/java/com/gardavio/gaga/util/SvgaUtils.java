/*
 * Wraps one SVGAImageView and one lazily built SVGAParser. initAnimator() sets up the view, each
 * startAnimator(name) decodes an asset and plays it, and both a finished playback and a failed
 * decode reach finished().
 */
package com.gardavio.gaga.util;

import android.content.Context;

import com.gardavio.library.utils.RxBusTools;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pelvino.balcony.event.EventMap;

/**
 * Plays the quiz animations assets/&lt;name&gt;.svga once each in one SVGAImageView. The end of every
 * animation (or a file that cannot be read) is posted as EventMap.svgaFinishEvent, which drives the quiz.
 */
public class SvgaUtils {
    private final Context context;
    private final SVGAImageView view;
    private SVGAParser parser;

    public SvgaUtils(Context context, SVGAImageView view) {
        // A null context falls back to the view's own, so the parser is always built with a
        // context.
        this.context = context != null ? context : view.getContext();
        this.view = view;
    }

    /**
     * Called by the first startAnimator() if not called before; calling it again builds a new
     * parser and replaces the callback.
     */
    public void initAnimator() {
        parser = new SVGAParser(context);
        // One loop makes onFinished fire after a single pass, which ends each quiz step.
        view.setLoops(1);
        view.setCallback(new SVGACallback() {
            public void onPause() {
            }

            public void onFinished() {
                finished();
            }

            public void onRepeat() {
            }

            public void onStep(int frame, double percentage) {
            }
        });
    }

    public void startAnimator(String name) {
        if (parser == null) initAnimator();
        parser.decodeFromAssets(name + ".svga", new SVGAParser.ParseCompletion() {
            public void onComplete(SVGAVideoEntity videoItem) {
                view.setImageDrawable(new SVGADrawable(videoItem));
                view.startAnimation();
            }

            // Posting on a failed decode too lets the quiz go on when an asset is missing or
            // unreadable.
            public void onError() {
                finished();
            }
        });
    }

    private void finished() {
        RxBusTools.getDefault().post(new EventMap.svgaFinishEvent());
    }
}
