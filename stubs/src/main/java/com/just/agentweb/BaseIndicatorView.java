// Stand-in for the AgentWeb library's BaseIndicatorView (not served here): only the members this app calls.
package com.just.agentweb;

import android.content.Context;
import android.widget.FrameLayout;

/** A page-loading indicator laid over the top of the WebView; AgentWeb drives it while pages load. */
public abstract class BaseIndicatorView extends FrameLayout {
    public BaseIndicatorView(Context context) {
        super(context);
    }

    public abstract void show();

    public abstract void hide();

    public abstract void setProgress(int newProgress);

    public abstract FrameLayout.LayoutParams offerLayoutParams();
}
