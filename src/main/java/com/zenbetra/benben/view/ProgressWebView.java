/*
 * Adds a horizontal progress bar as a child of the web view and drives it from a WebChromeClient
 * installed at construction, hiding it at 100 percent or whenever progress display is switched
 * off.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top edge that follows page loading and hides once
 * the page is loaded.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private boolean showProgress = true;

    public ProgressWebView(Context context) {
        super(context);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // WebView lays out its children as an AbsoluteLayout: full width, 6 pixels tall, at the
        // top-left corner.
        addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));
        // A WebChromeClient set later by a caller replaces this one, and the bar then stops
        // updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // With showProgress off the bar stays gone even while a page loads.
                progressBar.setVisibility(showProgress && newProgress < 100 ? View.VISIBLE : View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        if (!showProgress) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
