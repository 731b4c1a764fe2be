/*
 * Shows a web page inside an AgentWeb view, using the address from the BUNDLE_STR_KEY intent
 * extra, and uses the page title as the screen title. loadWeb builds the AgentWeb instance and can
 * be called again from its error retry, which first tears down the previous instance. Key presses
 * and the pause, resume and destroy steps are passed on to the current instance.
 */
package com.zenbetra.benben.activitys;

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

public class NetWorkErrorActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout webContainer;
    private String url;
    private AgentWeb agentWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        refreshTokenIfNeeded();
    }

    /**
     * Runs from onCreate: binds the views, reads the URL and then loads it. This way agentWeb
     * exists before onResume, onPause, onKeyDown or onDestroy use it.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webContainer = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        url = getIntent().getStringExtra("BUNDLE_STR_KEY");
        loadWeb();
    }

    private void loadWeb() {
        // On a retry the old instance is destroyed and its views are removed first, so instances
        // do not pile up in the container.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            webContainer.removeAllViews();
        }
        final WebLayout webLayout = new WebLayout(this);
        // The web view fills the container, since -1 is MATCH_PARENT for both width and height.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer,new FrameLayout.LayoutParams(-1,-1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout)
                .setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        titleView.setText(title);
                    }
                })
                .setWebViewClient(new CustomWebViewClient(){
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // A load error shows the WebLayout's error state, and its retry builds a
                        // fresh instance that loads the same URL.
                        webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadWeb();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If AgentWeb handles the key itself, the activity's default key handling is skipped.
        if (agentWeb.handleKeyEvent(keyCode, event)){
            return true;
        }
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
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }
}
