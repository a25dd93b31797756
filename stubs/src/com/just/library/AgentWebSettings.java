/* Stand-in for com.just.library (see AgentWeb): applies settings to the WebView. */
package com.just.library;

import android.webkit.WebView;

public interface AgentWebSettings {
    AgentWebSettings toSetting(WebView webView);
}
