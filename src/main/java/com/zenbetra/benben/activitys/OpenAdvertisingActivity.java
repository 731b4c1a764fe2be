/*
 * Opens the link passed in BUNDLE_STR_KEY in a plain WebView with JavaScript and DOM storage on,
 * and shows the page title in the header. The header back button goes straight to goToMain. The
 * system back key first walks back through the web history and calls goToMain only when no history
 * is left. goToMain starts MainActivity and finishes this activity.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.NeedStatistic;

/**
 * 开屏广告详情: 在网页中打开广告链接(BUNDLE_STR_KEY), 返回时进入主页面(开屏页已关闭)
 */
@NeedStatistic(module = "开屏页", page = "开屏广告详情页")
public class OpenAdvertisingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_advertising);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A default WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
        // A missing extras bundle or key leaves the web view blank instead of failing.
        String link = getIntent().getExtras() != null ? getIntent().getExtras().getString("BUNDLE_STR_KEY") : null;
        if (link != null) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            goToMain();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                goToMain();
            }
            // Back is always consumed, so the default handling never closes this page without
            // opening MainActivity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * MainActivity is started before finish so that leaving this page always leads to the main
     * page.
     */
    private void goToMain() {
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView to free its resources before the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
