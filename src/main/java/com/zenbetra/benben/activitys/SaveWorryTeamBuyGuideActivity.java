/*
 * Shows a guide web page inside an AgentWeb hosted in the container layout, with the toolbar title
 * taken from the page title. A load error swaps in an error layout whose retry tears down the
 * current web instance, empties the container and builds a fresh one through loadGuide. The
 * activity's pause, resume and destroy callbacks are forwarded to the web lifecycle, and key
 * presses are offered to the web view first.
 */
package com.zenbetra.benben.activitys;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.WebLayout;

public class SaveWorryTeamBuyGuideActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout webContainer;
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_worry_guide);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        assignViews();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // The debugging switch exists only from KitKat onward, hence the version check; remote
        // debugging of this web view stays off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(false);
        loadGuide();
    }

    /**
     * Called on start and on each retry; agentWeb is reassigned every time, so the lifecycle and
     * key handlers use the latest instance.
     */
    private void loadGuide() {
        final WebLayout mWebLayout = new WebLayout(this);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(mWebLayout)
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        titleView.setText(title);
                    }
                })
                .setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public void onReceivedError(WebView webView, int i, String s, String s1) {
                        super.onReceivedError(webView, i, s, s1);
                        mWebLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Destroying the old instance and clearing the container before
                                // reloading keeps a single web view attached.
                                agentWeb.getWebLifeCycle().onDestroy();
                                webContainer.removeAllViews();
                                loadGuide();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready()
                .go("http://api.shopping.example/webview/guide.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Events the web view consumes stop here; only unconsumed ones reach default handling,
        // which for the back key finishes the activity.
        if (agentWeb.handleKeyEvent(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The web lifecycle is destroyed after the activity's own teardown.
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    private void assignViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webContainer = (FrameLayout) findViewById(R.id.container);
    }
}
