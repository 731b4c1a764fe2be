/*
 * Shows a web page in a dialog with a "×" button laid over its top-right corner. setUrl loads the
 * page and returns the dialog for chaining, and a tap on the button dismisses it.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;

/**
 * Activity popup: the activity's web page in a dialog with a close button.
 */
public class ActivityDialog extends Dialog implements View.OnClickListener {
    private WebView webView;

    public ActivityDialog(Context context) {
        super(context, R.style.LodingDialog);
        FrameLayout contentView = new FrameLayout(context);
        webView = new WebView(context);
        // JavaScript is turned on for the page, and page loading goes through CustomWebViewClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        // The transparent background lets the dialog style show through wherever the page draws
        // nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        contentView.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        TextView closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setTextSize(24);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setPadding(20, 10, 20, 10);
        closeButton.setOnClickListener(this);
        // The button is added after the WebView so it is drawn on top. Here -2 is WRAP_CONTENT,
        // and the web view's -1 is MATCH_PARENT.
        contentView.addView(closeButton, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        setContentView(contentView);
    }

    public ActivityDialog setUrl(String url) {
        webView.loadUrl(url);
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
