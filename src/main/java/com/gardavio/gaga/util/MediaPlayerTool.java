package com.gardavio.gaga.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.gardavio.gaga.video.PlayTextureView;

import java.lang.ref.WeakReference;

/**
 * The one MediaPlayer of the baby-mode screens, shared by the small and the full-screen player so a
 * video carries on when the screen changes: the new screen hands the running SurfaceTexture to its
 * own PlayTextureView. States: see the STATE_ constants; getState() == STATE_PLAYING (4) means playing.
 * prepare() is asynchronous and playback starts by itself once prepared. Listener calls come on the
 * main thread; progress is reported every 500 ms while playing.
 */
public class MediaPlayerTool implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COMPLETED = 6;

    /** Everything is optional: override what the screen needs. */
    public abstract static class VideoListener {
        public void onStart() {
        }

        public void onStop() {
        }

        public void onCompletion() {
        }

        public void onRotationInfo(int rotation) {
        }

        public void onPlayProgress(long currentPosition) {
        }

        public void onBufferProgress(int progress) {
        }
    }

    private static MediaPlayerTool instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private int state = STATE_IDLE;
    private VideoListener listener;
    private WeakReference<PlayTextureView> textureView = new WeakReference<>(null);
    private SurfaceTexture surfaceTexture;
    /** surfaceTexture outlived the view that made it and is ours to release. */
    private boolean textureDetached;
    private Surface surface;
    private boolean looping;
    /** Whether playback starts once prepare() completes (pause() while preparing clears it). */
    private boolean startWhenPrepared;
    private float volume = 1f;
    private int videoWidth, videoHeight;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) return;
            if (listener != null) listener.onPlayProgress(getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    public static synchronized MediaPlayerTool getInstance(Context context) {
        if (instance == null) instance = new MediaPlayerTool();
        return instance;
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    /** A fresh player for the next setDataSource (after reset()). */
    public void initMediaPlayer() {
        if (player != null) return;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        state = STATE_IDLE;
    }

    public void setDataSource(String url) {
        if (player == null) initMediaPlayer();
        try {
            player.setDataSource(url);
            player.setLooping(looping);
            player.setVolume(volume, volume);
            if (surface != null) player.setSurface(surface);
            state = STATE_INITIALIZED;
        } catch (Exception e) {
            state = STATE_ERROR;
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) player.setVolume(volume, volume);
    }

    /** The view that shows the video; it gets the video size and gives its SurfaceTexture when ready. */
    public void setPlayTextureView(PlayTextureView view) {
        textureView = new WeakReference<>(view);
        if (view != null && surfaceTexture != null && view.getSurfaceTexture() == surfaceTexture) textureDetached = false;
        if (view != null && videoWidth > 0) view.setVideoSize(videoWidth, videoHeight);
    }

    /** Renders into st; null (the view has no surface yet) waits for PlayTextureView to offer one. */
    public void setSurfaceTexture(SurfaceTexture st) {
        if (st == null || st == surfaceTexture) return;
        if (surfaceTexture != null && textureDetached) surfaceTexture.release();
        textureDetached = false;
        surfaceTexture = st;
        if (surface != null) surface.release();
        surface = new Surface(st);
        if (player != null) player.setSurface(surface);
    }

    public SurfaceTexture getAvailableSurfaceTexture() {
        return surfaceTexture;
    }

    /** Called by PlayTextureView: its surface is ready. Used only when it is the current view. */
    public void onTextureAvailable(PlayTextureView view, SurfaceTexture st) {
        if (textureView.get() == view) setSurfaceTexture(st);
    }

    /**
     * Called by PlayTextureView when its surface goes away. Returns whether the view may release it:
     * the texture in use is kept so the next screen can show it.
     */
    public boolean onTextureDestroyed(SurfaceTexture st) {
        if (st != surfaceTexture) return true;
        textureDetached = true;
        return false;
    }

    public void prepare() {
        if (player == null || state != STATE_INITIALIZED) return;
        try {
            state = STATE_PREPARING;
            startWhenPrepared = true;
            player.prepareAsync();
        } catch (Exception e) {
            state = STATE_ERROR;
        }
    }

    public void start() {
        if (player == null) return;
        if (state == STATE_PREPARING) startWhenPrepared = true;
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            player.start();
            state = STATE_PLAYING;
            if (listener != null) listener.onStart();
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    public void pause() {
        if (state == STATE_PREPARING) startWhenPrepared = false;
        if (state != STATE_PLAYING) return;
        player.pause();
        state = STATE_PAUSED;
        handler.removeCallbacks(progress);
    }

    public void seekTo(long ms) {
        if (state >= STATE_PREPARED) player.seekTo((int) ms);
    }

    /** Stops and releases the player (the current listener gets onStop); initMediaPlayer() makes a new one. */
    public void reset() {
        handler.removeCallbacks(progress);
        boolean wasActive = state > STATE_IDLE;
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
        videoWidth = videoHeight = 0;
        if (surface != null) surface.release();
        surface = null;
        if (surfaceTexture != null && textureDetached) surfaceTexture.release();
        surfaceTexture = null;
        textureDetached = false;
        if (wasActive && listener != null) listener.onStop();
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return state >= STATE_PREPARED ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return state >= STATE_PREPARED ? player.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Always 0: MediaPlayer applies a video's rotation itself and reports the rotated size. */
    public int getRotation() {
        return 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = STATE_PREPARED;
        onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
        if (startWhenPrepared) start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (looping) return;
        state = STATE_COMPLETED;
        handler.removeCallbacks(progress);
        if (listener != null) listener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = STATE_ERROR;
        handler.removeCallbacks(progress);
        if (listener != null) listener.onStop();
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) listener.onBufferProgress(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width <= 0 || height <= 0) return;
        videoWidth = width;
        videoHeight = height;
        PlayTextureView view = textureView.get();
        if (view != null) view.setVideoSize(width, height);
    }
}
