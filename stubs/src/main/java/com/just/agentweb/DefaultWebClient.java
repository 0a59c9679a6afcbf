// Stand-in for the AgentWeb library's DefaultWebClient (not served here): only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/** Loads web pages in the WebView and hands other schemes to other apps as OpenOtherPageWays says. */
public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    private final Activity activity;
    private final BaseIndicatorView indicator;
    private final boolean interceptUnknownUrl;
    private final OpenOtherPageWays ways;

    DefaultWebClient(Activity activity, BaseIndicatorView indicator, boolean interceptUnknownUrl, OpenOtherPageWays ways) {
        this.activity = activity;
        this.indicator = indicator;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.ways = ways == null ? OpenOtherPageWays.ASK : ways;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (indicator != null) indicator.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (indicator != null) indicator.setProgress(100);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) return false;
        switch (scheme.toLowerCase()) {
            case "http": case "https": case "file": case "about": case "data": case "javascript": case "blob":
                return false;
        }
        final Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return interceptUnknownUrl;
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) return interceptUnknownUrl;
        if (ways == OpenOtherPageWays.DERECT) {
            start(intent);
        } else if (ways == OpenOtherPageWays.ASK && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("是否离开当前页面，打开其他应用？")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, w) -> start(intent))
                    .show();
        }
        return true;
    }

    private void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
