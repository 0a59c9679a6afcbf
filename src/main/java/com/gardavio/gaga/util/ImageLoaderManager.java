package com.gardavio.gaga.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** Picture loading over Glide. A null context falls back to the view's; a closed screen loads nothing. */
public class ImageLoaderManager {

    /** Plain load of url into view. */
    public static void loadImage(Context context, String url, ImageView view) {
        RequestManager glide = glide(context, view);
        if (glide != null) glide.load(url).into(view);
    }

    /** Video covers on cards: cropped to the view with rounded corners. */
    public static void loadImageNew(Context context, String url, ImageView view) {
        RequestManager glide = glide(context, view);
        if (glide == null) return;
        int radius = Math.round(6 * view.getResources().getDisplayMetrics().density);
        glide.load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
    }

    /** Avatars: cropped to a circle. */
    public static void loadCircleImage(Context context, String url, ImageView view) {
        RequestManager glide = glide(context, view);
        if (glide != null) glide.load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    private static RequestManager glide(Context context, ImageView view) {
        if (view == null) return null;
        Context c = context != null ? context : view.getContext();
        if (c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed())) return null;
        return Glide.with(c);
    }
}
