// Stand-in for AgentWeb: releases a WebView that a screen is done with.
package com.just.library;

import android.view.ViewGroup;
import android.webkit.WebView;

public class AgentWebUtils {

    public static void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
