/*
 * Takes any Context rather than an Activity and inflates the plain web layout. It exposes the
 * EmptyLayout root and its WebView to the IWebLayout interface, with the WebView set as the
 * content view.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.library.IWebLayout;
import com.zenbetra.benben.R;

public class WebLayoutView implements IWebLayout {
    private WebView webView;
    private EmptyLayout emptyLayout;
    public WebLayoutView(Context context) {
        emptyLayout=(EmptyLayout) LayoutInflater.from(context).inflate(R.layout.layout_twk_web,null);
        webView=(WebView)emptyLayout.findViewById(R.id.webView);
        // Registering the WebView lets the EmptyLayout toggle it when switching between its
        // loading, error and content states.
        emptyLayout.setContentViews(new View[]{webView});
    }
    public EmptyLayout getEmptyLayout(){
        return emptyLayout;
    }
    @NonNull
    @Override
    public ViewGroup getLayout() {
        return emptyLayout;
    }

    @Nullable
    @Override
    public WebView getWeb() {
        return webView;
    }
}
