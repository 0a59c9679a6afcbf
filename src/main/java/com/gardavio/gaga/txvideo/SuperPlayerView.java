/*
 * Builds its whole interface in code as layers of one FrameLayout and drives a single TXVodPlayer,
 * created on the first playWithModel call. Four flags carry state between the click handlers, the
 * lifecycle methods and the player callbacks. playing mirrors what the play button shows, ended
 * lets the button restart a finished video, resumeOnResume remembers a pause made by onPause, and
 * fullscreen records whether the layout params were widened. The view has no lifecycle of its own,
 * so the hosting screen calls onResume, onPause and resetPlayer from its own lifecycle, and onBack
 * to leave full screen.
 */
package com.gardavio.gaga.txvideo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardavio.gaga.util.ImageLoaderManager;
import com.gardavio.gaga.util.MyUtil;
import com.gardavio.library.utils.RxBusTools;
import com.pelvino.balcony.event.EventMap;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The video player of the video page and of cached videos: a Tencent TXVodPlayer in a
 * TXCloudVideoView, the cover until playback begins, a subtitle line (srtTextView, filled by the
 * screen), a top bar (back, title, add to baby list, more) and a bottom bar (play/pause, time,
 * full screen). The screen learns what happens through RxBus:
 * back = VideoBackEvent (in full screen it returns to the window instead), add = VideoAddEvent,
 * more = VideoMoreEvent in the window or showMoreView in full screen, the switch =
 * PlayModeFullscreen / PlayModeWindow, and every progress report = UpdateViewVideoEvent(time in ms).
 */
public class SuperPlayerView extends FrameLayout implements ITXVodPlayListener {
    /** The subtitle line shown over the video. */
    public TextView srtTextView;

    /**
     * The surface the player renders into. It is added first, so every later layer draws above it.
     */
    private final TXCloudVideoView videoView;
    private final ImageView coverView;
    private final TextView titleView, addBtn, moreView, playView, timeView, fullView;
    private TXVodPlayer player;
    private SuperPlayerModel model;
    private boolean playing, ended, resumeOnResume, fullscreen;
    /**
     * The size the view had in its window before full screen, put back when full screen ends.
     * These can be the MATCH_PARENT or WRAP_CONTENT constants (-1, -2) rather than pixels.
     */
    private int windowWidth, windowHeight;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is its own layer over the video. It is hidden only in onPlayEvent, when
        // playback begins.
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        srtTextView = label(context, "");
        srtTextView.setGravity(Gravity.CENTER);
        srtTextView.setShadowLayer(3, 1, 1, Color.BLACK);
        LayoutParams srtParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Sits 44 dp above the bottom edge, where the bottom bar is drawn; at density 2.0 that is
        // 88 px.
        srtParams.bottomMargin = dp(44);
        addView(srtTextView, srtParams);

        LinearLayout top = bar(context);
        TextView backView = label(context, "返回");
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen, back only restores the window size. The screen then hears
                // PlayModeWindow from setFullscreen rather than VideoBackEvent.
                if (fullscreen) setFullscreen(false);
                else RxBusTools.getDefault().post(new EventMap.VideoBackEvent());
            }
        });
        top.addView(backView);
        titleView = label(context, "");
        // Width 0 with weight 1 lets the title take the space between back and the buttons to its
        // right.
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addBtn = label(context, "加入宝宝");
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBusTools.getDefault().post(new EventMap.VideoAddEvent());
            }
        });
        top.addView(addBtn);
        moreView = label(context, "更多");
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBusTools.getDefault().post(fullscreen ? new EventMap.showMoreView() : new EventMap.VideoMoreEvent());
            }
        });
        top.addView(moreView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = bar(context);
        playView = label(context, "播放");
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        bottom.addView(playView);
        timeView = label(context, "00:00/00:00");
        bottom.addView(timeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        fullView = label(context, "全屏");
        fullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullscreen(!fullscreen);
            }
        });
        bottom.addView(fullView);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private int dp(float v) {
        // dp to px: 10 dp at density 2.75 is Math.round(27.5) = 28 px.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private TextView label(Context context, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setSingleLine(true);
        t.setPadding(dp(10), dp(8), dp(10), dp(8));
        return t;
    }

    private LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 0x66000000 is black at alpha 0x66, which is 102 of 255 or about 40 %, so the video shows
        // through the bars.
        bar.setBackgroundColor(0x66000000);
        return bar;
    }

    /** Plays model.url from the start, showing its title and cover until playback begins. */
    public void playWithModel(SuperPlayerModel model) {
        // A null model is ignored, and whatever is playing carries on.
        if (model == null) return;
        this.model = model;
        // The player is made once and reused by later calls. resetPlayer sets it back to null, so
        // the next call makes a new one.
        if (player == null) {
            player = new TXVodPlayer(getContext());
            player.setPlayerView(videoView);
        }
        // The listener is set on each call, whether the player is new or reused.
        player.setVodListener(this);
        // Any earlier video is stopped before the flags and labels are reset, so the new one
        // starts from the beginning.
        player.stopPlay(true);
        // playing stays false until PLAY_EVT_PLAY_BEGIN arrives, so the button reads "播放" while
        // the video loads.
        playing = ended = resumeOnResume = false;
        titleView.setText(model.title);
        timeView.setText("00:00/00:00");
        playView.setText("播放");
        coverView.setVisibility(VISIBLE);
        // Cleared first, so the previous cover does not show while the new one loads, or at all
        // when coverUrl is empty.
        coverView.setImageDrawable(null);
        if (!TextUtils.isEmpty(model.coverUrl)) ImageLoaderManager.loadImage(getContext(), model.coverUrl, coverView);
        // Only URL playback is supported: a cloud file id alone would need Tencent's play-info service.
        if (!TextUtils.isEmpty(model.url)) player.startPlay(model.url);
    }

    private void togglePlay() {
        // Without a player or a model there is nothing to control.
        if (player == null || model == null) return;
        if (playing) {
            player.pause();
            setPlaying(false);
        } else if (ended) {
            playWithModel(model);
        } else {
            // Resumes and updates the button at once, without waiting for a player event.
            player.resume();
            setPlaying(true);
        }
    }

    private void setPlaying(boolean playing) {
        // The label names the action the next click will take: "暂停" while playing, "播放" otherwise.
        this.playing = playing;
        playView.setText(playing ? "暂停" : "播放");
    }

    /** The screen is back in front: continue if onPause() stopped a playing video. */
    public void onResume() {
        // Only a pause made by onPause is undone here; a pause the user chose stays paused.
        if (resumeOnResume && player != null) player.resume();
        resumeOnResume = false;
        videoView.onResume();
    }

    /** The screen left the front: pause, remembering to go on in onResume(). */
    public void onPause() {
        // Pauses only when playing, so resumeOnResume is set only when there is something to
        // continue.
        if (playing && player != null) {
            player.pause();
            setPlaying(false);
            resumeOnResume = true;
        }
        videoView.onPause();
    }

    /** Stops playback for good (the screen is closing). */
    public void resetPlayer() {
        if (player != null) {
            // Removing the listener and dropping the player stops further events reaching this
            // view. A later playWithModel builds a fresh player.
            player.stopPlay(true);
            player.setVodListener(null);
            player = null;
        }
        setPlaying(false);
        resumeOnResume = false;
        videoView.onDestroy();
    }

    /** Leaves full screen, if shown. */
    public void onBack() {
        if (fullscreen) setFullscreen(false);
    }

    /** For players that are always full size (cached videos): no full-screen switch, no add or more. */
    public void hideFullScreen() {
        // Only hides the three buttons. Back stays visible, and the fullscreen state is not
        // changed.
        fullView.setVisibility(GONE);
        addBtn.setVisibility(GONE);
        moreView.setVisibility(GONE);
    }

    private void setFullscreen(boolean on) {
        // Repeating the current value does nothing. This stops windowWidth and windowHeight from
        // being overwritten by the MATCH_PARENT values set below.
        if (on == fullscreen) return;
        fullscreen = on;
        Activity activity = findActivity();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (on) {
            if (lp != null) {
                // Example: window params (MATCH_PARENT, 600 px) are saved as (-1, 600), the view
                // becomes (-1, -1), and leaving full screen writes (-1, 600) back.
                windowWidth = lp.width;
                windowHeight = lp.height;
                lp.width = lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(lp);
            }
            if (activity != null) {
                // SENSOR_LANDSCAPE allows either landscape side, and FLAG_FULLSCREEN hides the
                // status bar.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (lp != null) {
                lp.width = windowWidth;
                lp.height = windowHeight;
                setLayoutParams(lp);
            }
            if (activity != null) {
                // Leaving sets portrait, whatever orientation the activity had before full screen.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        fullView.setText(on ? "退出全屏" : "全屏");
        RxBusTools.getDefault().post(on ? new EventMap.PlayModeFullscreen() : new EventMap.PlayModeWindow());
    }

    /**
     * Walks the chain of ContextWrapper base contexts, because a view's context may wrap its
     * Activity. Returns null if none of them is an Activity.
     */
    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    @Override
    public void onPlayEvent(TXVodPlayer p, int event, Bundle param) {
        // Begin hides the cover and clears ended, so a replay after the end behaves like the first
        // play.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            coverView.setVisibility(GONE);
            ended = false;
            setPlaying(true);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS && param != null) {
            // Both values are in milliseconds; each is formatted by MyUtil.fromMMss, and the two
            // are joined with "/".
            int ms = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
            int durationMs = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
            timeView.setText(MyUtil.fromMMss(ms) + "/" + MyUtil.fromMMss(durationMs));
            // Posted on every progress event, carrying the same millisecond position that timeView
            // shows.
            RxBusTools.getDefault().post(new EventMap.UpdateViewVideoEvent(ms));
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            ended = true;
            setPlaying(false);
        } else if (event < 0) {
            setPlaying(false);
        }
    }

    /**
     * Network status reports are ignored.
     */
    @Override
    public void onNetStatus(TXVodPlayer p, Bundle status) {
    }
}
