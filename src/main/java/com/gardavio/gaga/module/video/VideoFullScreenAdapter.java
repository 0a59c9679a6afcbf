/*
 * Each page is built in code inside a black FrameLayout, with views stacked in drawing order:
 * video, cover, spinner, then the title at the top and the progress row at the bottom. The holder
 * exposes every view as a public final field, so the playing screen can work on the current page
 * directly. onBindViewHolder only returns a page to its idle state, using the item from data.
 */
package com.gardavio.gaga.module.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavio.gaga.domain.IndexVideoListBean;
import com.gardavio.gaga.util.ImageLoaderManager;
import com.gardavio.gaga.video.PlayTextureView;
import com.gardavio.gaga.video.VideoTouchView;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The pages of the baby-mode full-screen player, one video per page: the video (in its touch view,
 * sized by the screen to the video), the cover until it plays, a loading spinner, the title, and a
 * progress bar with "mm:ss/mm:ss" at the bottom. The screen drives the page being played.
 */
public class VideoFullScreenAdapter extends RecyclerView.Adapter<VideoFullScreenAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<IndexVideoListBean> data;

    public VideoFullScreenAdapter(Context context, ArrayList<IndexVideoListBean> data) {
        this.context = context;
        this.data = data;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final VideoTouchView videoTouchView;
        public final PlayTextureView playTextureView;
        public final ImageView iv_cover;
        public final View pb_video;
        public final TextView tv_title;
        public final ProgressBar pb_play_progress;
        public final TextView tv_progress;

        MyViewHolder(FrameLayout root) {
            super(root);
            Context c = root.getContext();
            // Converts 12 dp to pixels: at density 3.0 this is Math.round(36) = 36 px, and at 1.5
            // it is 18 px.
            int pad = Math.round(12 * c.getResources().getDisplayMetrics().density);
            videoTouchView = new VideoTouchView(c);
            playTextureView = new PlayTextureView(c);
            // Both layers start at MATCH_PARENT with Gravity.CENTER, so a smaller size set later
            // stays centred on the page.
            videoTouchView.addView(playTextureView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
            root.addView(videoTouchView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
            iv_cover = new ImageView(c);
            iv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Added after the video views, so it covers them until it is hidden.
            root.addView(iv_cover, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            pb_video = new ProgressBar(c);
            // Starts hidden and centred; nothing in this class ever shows it.
            pb_video.setVisibility(View.GONE);
            root.addView(pb_video, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
            tv_title = new TextView(c);
            tv_title.setTextColor(Color.WHITE);
            tv_title.setTextSize(18);
            tv_title.setPadding(pad, pad, pad, pad);
            root.addView(tv_title, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP));
            LinearLayout bottom = new LinearLayout(c);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            bottom.setPadding(pad, pad, pad, pad);
            // The horizontal style gives a determinate bar. With max 100, progress is a
            // percentage: 30 s into a 120 s video is 25.
            pb_play_progress = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
            pb_play_progress.setMax(100);
            // Width 0 with weight 1 lets the bar take all the width left over after tv_progress.
            bottom.addView(pb_play_progress, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
            tv_progress = new TextView(c);
            tv_progress.setTextColor(Color.WHITE);
            tv_progress.setPadding(pad, 0, 0, 0);
            bottom.addView(tv_progress);
            root.addView(bottom, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        return new MyViewHolder(root);
    }

    /** A page starts as its cover and title; the screen turns it into the player when it is shown. */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // data is the caller's list, not a copy, so changes to it must be followed by a notify
        // call on this adapter.
        IndexVideoListBean item = data.get(position);
        ImageLoaderManager.loadImage(context, item.getCoverUrl(), holder.iv_cover);
        // Every view is reset because holders are recycled. A page last used as the player may
        // still have its cover hidden, the spinner shown, and old progress and time.
        holder.iv_cover.setVisibility(View.VISIBLE);
        holder.pb_video.setVisibility(View.GONE);
        holder.tv_title.setText(item.getNameEn());
        holder.pb_play_progress.setProgress(0);
        // Both primary and secondary progress go back to 0.
        holder.pb_play_progress.setSecondaryProgress(0);
        holder.tv_progress.setText("");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
