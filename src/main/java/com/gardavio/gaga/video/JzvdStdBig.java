/*
 * Adds a top bar (avatar, uploader, title, collect toggle) and a bottom-right screen toggle to
 * Jzvd, and turns the base class hooks into bus events. The screen mode comes from the
 * six-argument setUp(), or from the host context for the five-argument one. It decides both which
 * event the toggle posts and whether the Back callback is enabled. The callback is registered with
 * the host activity's dispatcher while the view is attached, so Back in full screen posts
 * CloseVideoEvent instead of reaching the activity.
 */
package com.gardavio.gaga.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.gardavio.gaga.module.video.VideoPlayActivity;
import com.gardavio.gaga.util.ImageLoaderManager;
import com.gardavio.library.utils.RxBusTools;
import com.pelvino.balcony.event.EventMap;

/**
 * The old home-page player: Jzvd with the title, the uploader (avatar and name), a collect button
 * and a full-screen button. It posts PlayStartVideoEvent / PlayCompletionEvent, CollectEvent, and
 * GotoScreenFullscreenMain (normal screen) or CloseVideoEvent (full screen, also on Back).
 * Inside the full-screen screen (VideoPlayActivity) it is the full-screen player.
 */
public class JzvdStdBig extends Jzvd {
    private final TextView titleView, userView, collectView, screenView;
    private final ImageView avatarView;
    private boolean collected;
    /**
     * Created disabled so an attached normal-screen player never takes Back; setUp() enables it
     * only for full screen.
     */
    private final OnBackPressedCallback back = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            onBackPress();
        }
    };

    public JzvdStdBig(Context context) {
        this(context, null);
    }

    public JzvdStdBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new ImageView(context);
        // 28 dp in pixels, e.g. 84 px at density 3.
        int size = Math.round(28 * getResources().getDisplayMetrics().density);
        top.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        userView = text(context);
        top.addView(userView);
        titleView = text(context);
        // Zero width with weight 1 lets the title take whatever width the avatar, name and collect
        // label leave.
        top.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        collectView = text(context);
        collectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled locally before posting; the event is built with no arguments, so the new
                // state shows only in this view's label.
                collected = !collected;
                showCollect();
                RxBusTools.getDefault().post(new EventMap.CollectEvent());
            }
        });
        top.addView(collectView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        screenView = text(context);
        screenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBusTools.getDefault().post(screen == SCREEN_FULLSCREEN
                        ? new EventMap.CloseVideoEvent() : new EventMap.GotoScreenFullscreenMain());
            }
        });
        addView(screenView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private static TextView text(Context context) {
        TextView t = new TextView(context);
        t.setTextColor(Color.WHITE);
        t.setSingleLine(true);
        int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    public void setUp(String url, String title, String createUserName, String avatarUrl, boolean collectFlag) {
        // A player placed inside VideoPlayActivity is treated as the full-screen one.
        setUp(url, title, createUserName, avatarUrl, collectFlag,
                getContext() instanceof VideoPlayActivity ? SCREEN_FULLSCREEN : SCREEN_NORMAL);
    }

    public void setUp(String url, String title, String createUserName, String avatarUrl, boolean collectFlag, int screen) {
        // The base setUp() releases playback if this is the current player and resets the state
        // before the labels change.
        setUp(url, title, screen);
        titleView.setText(title);
        userView.setText(createUserName);
        ImageLoaderManager.loadCircleImage(getContext(), avatarUrl, avatarView);
        collected = collectFlag;
        showCollect();
        screenView.setText(screen == SCREEN_FULLSCREEN ? "退出全屏" : "全屏");
        back.setEnabled(screen == SCREEN_FULLSCREEN);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a ComponentActivity offers the dispatcher; in other contexts the callback is never
        // registered.
        if (getContext() instanceof ComponentActivity) {
            ((ComponentActivity) getContext()).getOnBackPressedDispatcher().addCallback(back);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing on detach stops the dispatcher holding a view that left the window; a re-attach
        // registers it again.
        back.remove();
        super.onDetachedFromWindow();
    }

    private void showCollect() {
        collectView.setText(collected ? "已收藏" : "收藏");
    }

    @Override
    protected void onStarted() {
        RxBusTools.getDefault().post(new EventMap.PlayStartVideoEvent());
    }

    @Override
    protected void onCompleted() {
        RxBusTools.getDefault().post(new EventMap.PlayCompletionEvent());
    }

    @Override
    protected boolean onBackPress() {
        // Outside full screen Back is left to the activity.
        if (screen != SCREEN_FULLSCREEN) return false;
        RxBusTools.getDefault().post(new EventMap.CloseVideoEvent());
        return true;
    }
}
