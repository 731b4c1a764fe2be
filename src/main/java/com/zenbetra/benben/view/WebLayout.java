/*
 * Provides the web page container for the IWebLayout interface by inflating a layout whose root is
 * an EmptyLayout wrapping a WebView. The WebView is registered as the EmptyLayout's content view,
 * so the EmptyLayout's loading, error and content states can swap it in and out.
 */
package com.zenbetra.benben.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.library.IWebLayout;
import com.zenbetra.benben.R;

public class WebLayout implements IWebLayout {

    private final EmptyLayout emptyLayout;
    private WebView webView = null;

    public WebLayout(Activity activity) {
        // Inflated with a null parent, so the XML root's layout params are not applied until the
        // root is added to a container.
        emptyLayout=(EmptyLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web,null);
        webView=(WebView) emptyLayout.findViewById(R.id.webView);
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
