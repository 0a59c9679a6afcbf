package com.gardavio.gaga.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.gardavio.gaga.util.MediaPlayerTool;

/**
 * The video view of the baby-mode players. It keeps the video's aspect ratio inside the space it is
 * given, offers its SurfaceTexture to MediaPlayerTool when ready, and can take over the texture a
 * playing video already renders into (resetTextureView(SurfaceTexture)), so playback moves between
 * screens without restarting.
 */
public class PlayTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private int videoWidth, videoHeight;

    public PlayTextureView(Context context) {
        this(context, null);
    }

    public PlayTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /** Ready for a new video: listens for its own surface again. */
    public void resetTextureView() {
        setSurfaceTextureListener(this);
    }

    /** Shows st (the texture a playing video renders into) instead of this view's own surface. */
    public void resetTextureView(SurfaceTexture st) {
        setSurfaceTextureListener(this);
        if (st == null || st == getSurfaceTexture()) return;
        try {
            setSurfaceTexture(st);
        } catch (RuntimeException e) {
            // st cannot be shown here (e.g. released): play into this view's own surface instead
            if (getSurfaceTexture() != null) tool().setSurfaceTexture(getSurfaceTexture());
        }
    }

    public void setVideoSize(int width, int height) {
        if (width == videoWidth && height == videoHeight) return;
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(videoWidth, widthMeasureSpec);
        int h = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            if ((long) videoWidth * h > (long) w * videoHeight) h = w * videoHeight / videoWidth;
            else w = h * videoWidth / videoHeight;
        }
        setMeasuredDimension(w, h);
    }

    private MediaPlayerTool tool() {
        return MediaPlayerTool.getInstance(getContext());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        tool().onTextureAvailable(this, surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return tool().onTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
