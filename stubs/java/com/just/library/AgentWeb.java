// Stand-in for AgentWeb: puts a WebView (from an IWebLayout or a new one) with a progress bar into a parent, and drives it for its activity.
package com.just.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private static final String TAG = "AgentWeb";
    private static final int DEFAULT_INDICATOR_COLOR = Color.parseColor("#00c49f");

    private final Builder builder;
    private final WebView webView;
    private ProgressBar progressBar;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private AgentWeb(Builder builder) {
        this.builder = builder;
        Activity activity = builder.activity;
        ViewGroup layout;
        if (builder.webLayout != null) {
            layout = builder.webLayout.getLayout();
            WebView web = builder.webLayout.getWeb();
            if (web == null) {
                web = new WebView(activity);
                layout.addView(web, new ViewGroup.LayoutParams(-1, -1));
            }
            webView = web;
        } else {
            webView = new WebView(activity);
            layout = new FrameLayout(activity);
            layout.addView(webView, new ViewGroup.LayoutParams(-1, -1));
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.setTag(TAG);
        frame.addView(layout, new FrameLayout.LayoutParams(-1, -1));
        if (builder.indicatorColor != 0) {
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.getProgressDrawable().setColorFilter(builder.indicatorColor, PorterDuff.Mode.SRC_IN);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(progressBar, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        }
        // A page built again into the same parent (a retry) replaces the earlier one.
        for (int i = builder.parent.getChildCount() - 1; i >= 0; i--) {
            View child = builder.parent.getChildAt(i);
            if (TAG.equals(child.getTag())) {
                builder.parent.removeView(child);
            }
        }
        builder.parent.addView(frame, builder.layoutParams);
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        webView.setWebChromeClient(progressBar != null ? new IndicatorChromeClient(builder.webChromeClient)
                : builder.webChromeClient);
    }

    /**
     * Applies the settings: scripts and DOM storage on; in strict mode file pages may not read
     * other files or origins.
     */
    public AgentWeb ready() {
        // Only these settings are applied; AgentWeb's own setup also sets cache mode, zoom and
        // other defaults on the view.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (builder.securityType == SecurityType.strict) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
        return this;
    }

    /**
     * Back goes through the page history first; false when there is none.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsEntraceAccess getJsEntraceAccess() {
        return new JsEntraceAccess();
    }

    public enum SecurityType {
        strict
    }

    public class WebLifeCycle {

        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            AgentWebUtils.clearWebView(webView);
        }
    }

    public class JsInterfaceHolder {

        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class JsEntraceAccess {

        /**
         * Calls the page's function with string arguments, on the main thread.
         */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder("javascript:").append(method).append("(");
            for (int i = 0; i < params.length; i++) {
                js.append(i > 0 ? "," : "").append("'").append(params[i].replace("'", "\\'")).append("'");
            }
            final String url = js.append(")").toString();
            // Always loads a javascript: URL posted to the view's queue, while AgentWeb runs the
            // script through evaluateJavascript on API 19 and later.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Moves the progress bar, and hands the calls the screens use to their own client.
     */
    private class IndicatorChromeClient extends WebChromeClient {
        /**
         * With an indicator, only progress, title and file chooser calls reach the screen's
         * client, so its other overrides such as alerts or full-screen video never run; AgentWeb
         * passes the other chrome callbacks on as well.
         */
        private final WebChromeClient client;

        IndicatorChromeClient(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            if (client != null) {
                client.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (client != null) {
                client.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return client != null && client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;
        private SecurityType securityType;
        private IWebLayout webLayout;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            indicatorColor = DEFAULT_INDICATOR_COLOR;
            return this;
        }

        public Builder defaultProgressBarColor() {
            if (indicatorColor != 0) {
                indicatorColor = DEFAULT_INDICATOR_COLOR;
            }
            return this;
        }

        public Builder setSecutityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            this.webLayout = webLayout;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
