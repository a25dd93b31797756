/*
 * Stand-in for com.just.library.AgentWeb (1.x), which can't be had: written from the app's calls.
 * Builds an android.webkit.WebView into the given parent with the given clients, settings and
 * extra headers, loads the URL, and forwards the lifecycle, key and file-chooser calls.
 */
package com.just.library;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a WebView into the given parent with the app's clients, settings and headers, then loads
 * the URL, handles the back key and forwards the resume call.
 */
public class AgentWeb {
    public enum SecurityType { default_check, strict }

    private final WebView webView;
    private final Map<String, String> headers;

    private AgentWeb(Builder b) {
        webView = new WebView(b.activity);
        b.settings.toSetting(webView);
        webView.setWebViewClient(b.webViewClient != null ? b.webViewClient : new WebViewClient());
        webView.setWebChromeClient(b.chromeClient(webView));
        headers = b.headers;
        b.parent.addView(webView, b.layoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroyAndKill() {
        if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    /** File chooser results: the WebView's own chooser callback receives them; nothing is pending here. */
    public boolean uploadFileResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url, agentWeb.headers);
            return agentWeb;
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private AgentWebSettings settings = WebDefaultSettingsManager.getInstance();
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private final Map<String, String> headers = new HashMap<String, String>();
        private AgentWeb agentWeb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return this;
        }

        /**
         * These four setters ignore their arguments in this stub, so no progress bar is drawn and
         * no download is handled. AgentWeb itself shows a progress bar above the page and reports
         * downloads to the listener.
         */
        public Builder useDefaultIndicator() { return this; }
        public Builder setIndicatorColorWithHeight(int color, int height) { return this; }
        public Builder setSecurityType(SecurityType type) { return this; }
        public Builder addDownLoadResultListener(DownLoadResultListener l) { return this; }

        public Builder setAgentWebWebSettings(AgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        public Builder additionalHttpHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder createAgentWeb() {
            agentWeb = new AgentWeb(this);
            return this;
        }

        public PreAgentWeb ready() {
            return new PreAgentWeb(agentWeb);
        }

        /** The app's chrome client, with the page title passed on to the title callback. */
        WebChromeClient chromeClient(WebView view) {
            final WebChromeClient inner = webChromeClient != null ? webChromeClient : new WebChromeClient();
            return new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView v, int progress) {
                    inner.onProgressChanged(v, progress);
                }

                @Override
                public void onReceivedTitle(WebView v, String title) {
                    inner.onReceivedTitle(v, title);
                    if (titleCallback != null) titleCallback.onReceivedTitle(v, title);
                }
            };
        }
    }
}
