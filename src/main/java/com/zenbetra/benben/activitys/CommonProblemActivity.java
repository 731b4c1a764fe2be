/*
 * Shows the common-problems page as a web page inside a container view through the AgentWeb
 * library. loadAgreement builds the web view and starts loading it. A load error shows an error
 * state whose retry tears down the current instance and builds a new one. The activity forwards
 * pause, resume, destroy and key events to whichever instance is current.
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

public class CommonProblemActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    private TextView titleView;

    private FrameLayout container;

    /**
     * Reassigned on every retry, so the lifecycle and key forwarding always act on the latest
     * instance.
     */
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = (ImageButton)  findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.str_common_problem);
        loadAgreement();
    }

    private void loadAgreement() {
        final WebLayout webLayout = new WebLayout(this);
        // The layout params of -1 are MATCH_PARENT in both directions, so the web view fills the
        // container.
        agentWeb = AgentWeb.with(this)
            // 传入AgentWeb 的父控件。
            .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator() // 使用默认进度条
            .defaultProgressBarColor() // 使用默认进度条颜色
            .setSecutityType(AgentWeb.SecurityType.strict) // 严格模式
            .setWebLayout(webLayout)
            .setWebViewClient(new CustomWebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // On retry, the old instance is destroyed and the container emptied before a
                    // new instance is built. Without that, a second web view would be added on top
                    // of the first.
                    webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            agentWeb.getWebLifeCycle().onDestroy();
                            container.removeAllViews();
                            loadAgreement();
                        }
                    });
                }
            })
            .createAgentWeb()// 创建AgentWeb。
            .ready()
            .go("http://api.sample-host.example/webview/agreement.html");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first. Only keys it does not consume reach the activity's default
        // handling, such as finishing the activity on back.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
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
        // Destroys the web view after the activity's own teardown, which releases its resources
        // once the screen is gone.
        agentWeb.getWebLifeCycle().onDestroy();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }
}
