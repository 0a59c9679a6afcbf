// Stand-in for the Tencent LiteAV SDK's TXVodPlayer (not served here; the real one is native). It plays no frames:
// it runs a clock over a fixed 60 s duration and reports PREPARED, BEGIN, PROGRESS (every second) and END to its
// listener on the main Looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    public static final float STAND_IN_DURATION = 60f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private TXVodPlayConfig config;
    private String url;
    private boolean loop, autoPlay = true, playing, mute;
    private int renderMode;
    private float position;

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (!playing) return;
            position = Math.min(position + 1f, STAND_IN_DURATION);
            progress();
            if (position >= STAND_IN_DURATION) {
                if (loop) {
                    position = 0f;
                } else {
                    playing = false;
                    event(TXLiveConstants.PLAY_EVT_PLAY_END, "play end");
                    return;
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) { this.view = view; }

    public void setVodListener(ITXVodPlayListener listener) { this.listener = listener; }

    public void setConfig(TXVodPlayConfig config) { this.config = config; }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public void setLoop(boolean loop) { this.loop = loop; }

    public boolean isLoop() { return loop; }

    public void setMute(boolean mute) { this.mute = mute; }

    /**
     * Mute and render mode are only stored and change nothing, since no audio or frames are
     * produced, while the SDK applies them to playback.
     */
    public void setRenderMode(int mode) { renderMode = mode; }

    public boolean enableHardwareDecode(boolean enable) { return true; }

    /** Returns 0, or -1 for an empty URL. Events arrive later on the main Looper. */
    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) return -1;
        stopPlay(false);
        url = playUrl;
        handler.post(new Runnable() {
            @Override public void run() {
                event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "prepared");
                if (autoPlay) resume();
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        url = null;
        position = 0f;
        return 0;
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (url == null || playing) return;
        if (position >= STAND_IN_DURATION) position = 0f;
        playing = true;
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void seek(float seconds) { position = Math.max(0f, Math.min(seconds, STAND_IN_DURATION)); }

    public void seek(int seconds) { seek((float) seconds); }

    public boolean isPlaying() { return playing; }

    public float getCurrentPlaybackTime() { return position; }

    public float getDuration() { return url == null ? 0f : STAND_IN_DURATION; }

    private void progress() {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) position);
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) (position * 1000));
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) STAND_IN_DURATION);
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) (STAND_IN_DURATION * 1000));
        send(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
    }

    private void event(int code, String msg) {
        Bundle b = new Bundle();
        b.putString(TXLiveConstants.EVT_DESCRIPTION, msg);
        send(code, b);
    }

    private void send(int code, Bundle b) {
        if (listener != null) listener.onPlayEvent(this, code, b);
    }
}
