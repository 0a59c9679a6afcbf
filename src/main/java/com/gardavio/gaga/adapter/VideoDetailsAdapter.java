/*
 * A RecyclerView adapter whose pages are built entirely in code: a black FrameLayout holding a
 * VideoTouchView that wraps a PlayTextureView, with an ImageView layered on top. Binding fills
 * only the picture, and the holder exposes the video views as public fields for the screen to
 * drive.
 */
package com.gardavio.gaga.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavio.gaga.db.VideoInfo;
import com.gardavio.gaga.util.ImageLoaderManager;
import com.gardavio.gaga.video.PlayTextureView;
import com.gardavio.gaga.video.VideoTouchView;

import java.util.ArrayList;

/** Full-screen pages of stored videos (old version): the cover over the video area of each. */
public class VideoDetailsAdapter extends RecyclerView.Adapter<VideoDetailsAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<VideoInfo> data;

    public VideoDetailsAdapter(Context context, ArrayList<VideoInfo> data) {
        this.context = context;
        this.data = data;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final VideoTouchView videoTouchView;
        public final PlayTextureView playTextureView;
        public final ImageView iv_cover;

        MyViewHolder(FrameLayout root) {
            super(root);
            Context c = root.getContext();
            videoTouchView = new VideoTouchView(c);
            playTextureView = new PlayTextureView(c);
            // -1 is MATCH_PARENT: the texture fills the touch view and is centred in it.
            videoTouchView.addView(playTextureView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            root.addView(videoTouchView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            iv_cover = new ImageView(c);
            iv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Added last, so it draws above both video views.
            root.addView(iv_cover, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setBackgroundColor(Color.BLACK);
        // MATCH_PARENT in both directions makes each item as big as the RecyclerView, so one page
        // fills the screen.
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the cover picture of data[position] is set. The visibility of the cover and the
        // state of the video views are not touched here.
        ImageLoaderManager.loadImage(context, data.get(position).getCover_url(), holder.iv_cover);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
