/*
 * Wraps a MediaPlayer in a FrameLayout that stacks a TextureView, a cover image and a play/pause
 * button. setUp() stores the url and resets the view, and startVideo() releases whichever player
 * is current, makes this one current and prepares asynchronously. The prepared, completion and
 * error listeners then move the state field and the button icon. The static methods reach the
 * current player through a weak reference, so lifecycle and Back handling can pause, resume or
 * release it. Subclasses hook in through onStarted(), onCompleted() and onBackPress().
 */
package com.gardavio.gaga.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The old version's video player view over MediaPlayer: a cover (thumbImageView) with a start button
 * over the video. Only one player plays at a time; the statics act on that one.
 */
public class Jzvd extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    protected static final int STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSED = 3,
            STATE_COMPLETE = 4, STATE_ERROR = 5;
    /** Screen orientation used outside full screen (set by the app). */
    public static int NORMAL_ORIENTATION = 1;
    /**
     * Weak so the static does not keep a detached view alive; it holds null before any start and
     * after releaseAllVideos().
     */
    private static WeakReference<Jzvd> current = new WeakReference<>(null);

    public ImageView thumbImageView;
    public ImageView startButton;
    protected final TextureView textureView;
    protected String url;
    protected String title;
    protected int screen = SCREEN_NORMAL;
    protected int state = STATE_IDLE;
    private MediaPlayer player;
    private Surface surface;
    /**
     * Set only by goOnPlayOnPause() and cleared by resume(), so goOnPlayOnResume() restarts only
     * playback the system paused, not a user's pause.
     */
    private boolean pausedBySystem;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Added first so the cover and the button draw on top of the video.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while preparing are ignored so no second MediaPlayer is made; idle,
                // complete and error all start a fresh player.
                if (state == STATE_PLAYING) pause();
                else if (state == STATE_PAUSED) resume();
                else if (state != STATE_PREPARING) startVideo();
            }
        });
    }

    public void setUp(String url, String title, int screen) {
        // Only the current player holds a MediaPlayer, so only then is there one to release before
        // the url changes.
        if (current.get() == this) release();
        this.url = url;
        this.title = title;
        this.screen = screen;
        state = STATE_IDLE;
        thumbImageView.setVisibility(VISIBLE);
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void startVideo() {
        // Releases the previous current player, which may be this one, so this class keeps at most
        // one MediaPlayer alive.
        releaseAllVideos();
        current = new WeakReference<>(this);
        player = new MediaPlayer();
        state = STATE_PREPARING;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                thumbImageView.setVisibility(GONE);
                // resume() starts the player; the cover stays up until preparation has finished.
                resume();
                onStarted();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETE;
                startButton.setImageResource(android.R.drawable.ic_media_play);
                onCompleted();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                startButton.setImageResource(android.R.drawable.ic_media_play);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and onCompleted() is not run for a failed video.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            // The surface may not exist yet; onSurfaceTextureAvailable() attaches it later, so
            // either order ends with the player drawing into the view.
            if (surface != null) player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            // An exception here leaves the player unprepared; the error state lets the next tap
            // call startVideo() again.
            state = STATE_ERROR;
        }
    }

    protected void pause() {
        // The playing state is set only by resume(), which needs a player, so player.pause() has
        // one here.
        if (state != STATE_PLAYING) return;
        player.pause();
        state = STATE_PAUSED;
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    protected void resume() {
        if (player == null) return;
        player.start();
        state = STATE_PLAYING;
        pausedBySystem = false;
        startButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    protected void release() {
        if (player != null) player.release();
        player = null;
        state = STATE_IDLE;
        thumbImageView.setVisibility(VISIBLE);
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /** Playback has begun. */
    protected void onStarted() {
    }

    /** Playback reached the end. */
    protected void onCompleted() {
    }

    /** Back pressed while this player is the current one; true if it handled it. */
    protected boolean onBackPress() {
        return false;
    }

    public static boolean backPress() {
        Jzvd j = current.get();
        return j != null && j.onBackPress();
    }

    public static void goOnPlayOnResume() {
        Jzvd j = current.get();
        // Example: leaving the screen while playing sets paused plus pausedBySystem, so this
        // resumes it on return; a video the user paused stays paused.
        if (j != null && j.state == STATE_PAUSED && j.pausedBySystem) j.resume();
    }

    public static void goOnPlayOnPause() {
        Jzvd j = current.get();
        if (j != null && j.state == STATE_PLAYING) {
            j.pause();
            j.pausedBySystem = true;
        }
    }

    public static void releaseAllVideos() {
        Jzvd j = current.get();
        if (j != null) j.release();
        current = new WeakReference<>(null);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (player != null) player.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        // Returning true tells the TextureView to release the SurfaceTexture itself, after the
        // Surface wrapping it is released here.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
