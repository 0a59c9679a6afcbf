// Stand-in for the Umeng share SDK's ShareAction (not served here): only the members this app calls.
// The share platforms can't be had: a share is handed on to the system's share sheet and answers done.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage[] images;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        this.images = images;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Calls onStart, hands the link (or the pictures' addresses) to the share sheet, then calls onResult. */
    public void share() {
        if (listener != null) listener.onStart(platform);
        StringBuilder text = new StringBuilder();
        if (web != null) text.append(web.getTitle()).append('\n').append(web.getUrl());
        if (images != null) for (UMImage image : images) if (image.getUrl() != null) text.append('\n').append(image.getUrl());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        activity.startActivity(Intent.createChooser(send, String.valueOf(platform)));
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onResult(platform));
    }
}
