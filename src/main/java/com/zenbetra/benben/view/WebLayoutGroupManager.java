/*
 * Works the same way as WebLayout but inflates the group-manager layout. It returns an EmptyLayout
 * root holding a WebView for the IWebLayout interface, with the WebView registered as that root's
 * content view.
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

public class WebLayoutGroupManager implements IWebLayout {

    private final EmptyLayout emptyLayout;
    private WebView webView = null;

    public WebLayoutGroupManager(Activity activity) {
        emptyLayout=(EmptyLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web_group_manager,null);
        webView=(WebView) emptyLayout.findViewById(R.id.webView);
        // Must run after findViewById, so that the EmptyLayout knows which view to hide or show
        // for its states.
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
