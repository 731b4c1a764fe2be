/*
 * A WebViewClient that reaches its activity only through a weak reference, so the client never
 * keeps a finished activity alive. It hides the activity's progress dialog when a load fails,
 * routes navigations by URL prefix, and refuses pages whose certificate check fails.
 */
package com.zenbetra.benben.view;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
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
	private WeakReference<BaseActivity> activityRef;
	public WeakWebViewClient(BaseActivity activity){
		activityRef=new WeakReference<BaseActivity>(activity);
	}
	
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		super.onReceivedError(view, request, error);
		if (activityRef.get()!=null){
			activityRef.get().dismissProgressDialog();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.e(AppContext.appTag, url);
		BaseActivity activity=activityRef.get();
		if (activity!=null){
			// Payment-app schemes are handed to the system as a VIEW intent. If no app can take
			// the intent, startActivity throws and an install prompt is shown instead.
			if (url.startsWith("alipays:")||url.startsWith("alipay")){
				try {
					activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				} catch (Exception e) {
					DialogUtil.showAlipayInstallDialog(activity);
				}
			}else if(url.startsWith("http")||url.startsWith("https")) {
				view.loadUrl(url);
			}
			// other schemes are swallowed
			return true;
		}
		// Reached only after the activity has been garbage-collected, and leaves the URL to the
		// WebView's default handling.
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling stops the load of any page with an SSL error, instead of proceeding.
		handler.cancel();
	}
}
