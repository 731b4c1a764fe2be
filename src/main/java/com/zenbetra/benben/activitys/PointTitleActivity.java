/*
 * Displays a fixed web page about check-in titles through AgentWeb, mirroring the page title into
 * the toolbar. loadPage attaches a fresh web view to the container and is re-run by the error
 * screen's retry, destroying any previous instance first. Lifecycle callbacks and key events are
 * forwarded to the AgentWeb instance, so the web content pauses, resumes and is released with the
 * activity, and sees key presses before the activity does.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.WebLayout;
import com.zenbetra.benben.model.NeedStatistic;

@NeedStatistic(page = "打卡头衔说明")
public class PointTitleActivity extends BaseActivity implements View.OnClickListener {
    private AgentWeb agentWeb;
    private TextView titleView;
    private ImageButton backButton;
    private FrameLayout container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the toolbar views, shows and wires the back button, then loads the page. The title
     * text comes from the loaded page.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView= (TextView) findViewById(R.id.tv_title);
        container= (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        loadPage();
    }

    private void loadPage() {
        // On a retry, the existing web view is destroyed and removed from the container before a
        // replacement is built, so only one instance is ever live.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            container.removeAllViews();
        }
        // Declared final so the error callback below can show its empty layout.
        final  WebLayout webLayout=new WebLayout(this);
        agentWeb= AgentWeb.with(this)
                .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout)
                .setWebChromeClient(new android.webkit.WebChromeClient(){
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Replaces the toolbar title with the title reported by the loaded
                        // document.
                        titleView.setText(title);
                    }
                })
                .setWebViewClient(new CustomWebViewClient(){
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Shows the error layout with a retry action that rebuilds the web view by
                        // calling loadPage again.
                        webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPage();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready()
                .go("http://api.shop.example/webview/point/title");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that AgentWeb handles stop here, and only unhandled keys fall through to the
        // default handling. agentWeb is set in onCreate, so it is non-null here.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The web view is resumed before the activity's own resume.
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the activity's own destroy has run.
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
