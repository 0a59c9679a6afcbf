// Stand-in for the AgentWeb library's IAgentWebSettings (not served here): only the members this app calls.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    /** Applies the settings to the WebView. */
    IAgentWebSettings toSetting(WebView webView);
}
