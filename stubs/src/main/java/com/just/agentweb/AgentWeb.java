// Stand-in for the AgentWeb library (not served here): only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** Puts a WebView (with the loading indicator over it) into the given parent and loads pages in it. */
public class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface WebLifeCycle {
        void onPause();

        void onResume();

        void onDestroy();
    }

    private final WebView webView;
    private final FrameLayout frame;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(AgentBuilder b) {
        webView = new WebView(b.activity);
        frame = new FrameLayout(b.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        final BaseIndicatorView indicator = b.indicator;
        if (indicator != null) frame.addView(indicator, indicator.offerLayoutParams());
        (b.settings != null ? b.settings : AgentWebSettingsImpl.getInstance()).toSetting(webView);
        webView.setWebViewClient(new DefaultWebClient(b.activity, indicator, b.interceptUnknownUrl, b.ways));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator == null) return;
                if (newProgress < 100) indicator.show();
                indicator.setProgress(newProgress);
            }
        });
        b.parent.addView(frame, b.layoutParams != null ? b.layoutParams : new ViewGroup.LayoutParams(-1, -1));
    }

    public AgentWeb go(String url) {
        if (url != null) webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onPause() {
                webView.onPause();
                webView.pauseTimers();
            }

            @Override
            public void onResume() {
                webView.onResume();
                webView.resumeTimers();
            }

            @Override
            public void onDestroy() {
                webView.stopLoading();
                if (frame.getParent() instanceof ViewGroup) ((ViewGroup) frame.getParent()).removeView(frame);
                frame.removeAllViews();
                webView.destroy();
            }
        };
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private BaseIndicatorView indicator;
        private IAgentWebSettings settings;
        private boolean interceptUnknownUrl;
        private DefaultWebClient.OpenOtherPageWays ways;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder setCustomIndicator(BaseIndicatorView indicator) {
            this.indicator = indicator;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        /** No JavaScript interfaces are added, so the check has nothing to do. */
        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        /** Links with schemes no app handles are swallowed instead of loaded. */
        public AgentBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.ways = ways;
            return this;
        }

        /**
         * Returns the AgentWeb itself, whereas the library's createAgentWeb gives a PreAgentWeb,
         * and its ready() and then go(url) lead to the AgentWeb.
         */
        public AgentWeb createAgentWeb() {
            if (parent == null) throw new IllegalStateException("setAgentWebParent was not called");
            return new AgentWeb(this);
        }
    }
}
