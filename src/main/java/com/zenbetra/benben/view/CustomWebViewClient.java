package com.zenbetra.benben.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.utils.LogUtil;

/**
 * Web view client the pages subclass for their error handling: web links stay in the web view,
 * other schemes (tel:, mailto:, app links) go to the app that handles them.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            // No app handles the scheme: the link is dropped.
            LogUtil.e(AppContext.appTag, "no app for " + url);
        }
        return true;
    }
}
