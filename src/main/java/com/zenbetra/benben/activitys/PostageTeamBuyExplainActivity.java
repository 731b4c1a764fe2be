/*
 * Shows a postage explanation web page from its own fixed URL inside container through AgentWeb,
 * under a visible back button and a fixed title. loadUrl builds the web view and starts the load.
 * On a load error an error layout appears, and its retry destroys the current AgentWeb, empties
 * container and calls loadUrl again. Activity pause, resume, destroy and key events are passed on
 * to AgentWeb.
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
import com.zenbetra.benben.view.WebLayoutGroupManager;

public class PostageTeamBuyExplainActivity  extends BaseActivity implements View.OnClickListener {
    private ImageButton backBtn ;
    private TextView titleTv ;
    private FrameLayout container;
    private AgentWeb agentWeb ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        initViews();
    }

    private void initViews(){
        backBtn = (ImageButton) findViewById(R.id.imgbtn_back) ;
        titleTv = (TextView) findViewById(R.id.tv_title) ;
        container = (FrameLayout) findViewById(R.id.container) ;
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        titleTv.setText("邮费说明");
        loadUrl();
    }

    /**
     * Every call builds a fresh WebLayoutGroupManager and AgentWeb and overwrites agentWeb. The
     * retry empties container first so the rebuilt web view is the only child.
     */
    private void loadUrl(){
        final WebLayoutGroupManager webLayoutGroupManager = new WebLayoutGroupManager(this) ;
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor() // 使用默认进度条颜色
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayoutGroupManager)
                .setWebViewClient(new CustomWebViewClient(){
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // The retry listener uses the layout manager created in this same call, so
                        // each reload has its own error layout.
                        webLayoutGroupManager.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                agentWeb.getWebLifeCycle().onDestroy();
                                container.removeAllViews();
                                loadUrl();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready().go("http://api.shop.example/postage/saveWorryGroupPostage.jsp");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys AgentWeb handles are consumed here; only the others fall through to the activity,
        // where back finishes the screen.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Passed on so the web view pauses and resumes with the activity.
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
        // The web view is torn down after the activity's own destroy step.
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtn_back){
            finish();
        }
    }
}
