/*
 * WebViewClient that holds its activity only through a WeakReference, so the client does not keep
 * that activity strongly reachable. A load error asks the activity to show its error view. URL
 * overrides send Alipay schemes to an external app and load http(s) links in the same WebView.
 * Once the activity is collected, error handling stops after the superclass call and URL decisions
 * go back to the superclass.
 */
package com.zenbetra.benben.model;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.LogUtil;

import java.lang.ref.WeakReference;

public class WeakWebViewClient extends WebViewClient {
    private WeakReference<BaseActivity> mContext;

    public WeakWebViewClient(BaseActivity context) {
        this.mContext = new WeakReference<>(context);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This is skipped once the activity has been collected.
        if (mContext.get()!= null) mContext.get().showErrorView();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.e(AppContext.appTag, url);

        // The activity is taken once into a local, so the whole method uses one strong reference.
        BaseActivity context = mContext.get();
        if (context != null) {
            // Alipay links are handed to the external app
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    // If startActivity throws, for example because no app handles the URL, the
                    // install prompt dialog is shown instead; the URL is consumed either way.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    DialogUtil.showAlipayInstallDialog(context);
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
            // Any other URL is consumed without being loaded or opened.
            return true;
        }
        // With the activity gone, WebViewClient's default decision applies.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
