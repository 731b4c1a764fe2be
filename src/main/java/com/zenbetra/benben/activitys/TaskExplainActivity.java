/*
 * Shows the points-task explanation as a web page inside the layout's container through AgentWeb
 * and takes the toolbar title from the page's own title. Setup binds the views and builds the
 * AgentWeb instance. A load error shows a retry view that rebuilds the whole instance. The
 * activity passes pause, resume and destroy on to AgentWeb's web lifecycle and offers key events
 * to it first.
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
import com.zenbetra.benben.model.NeedStatistic;

/**
 * 积分任务说明界面
 */
@NeedStatistic(page = "积分任务说明")
public class TaskExplainActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout container;
    /**
     * Current AgentWeb instance, replaced on each loadExplainPage call. The lifecycle and key
     * overrides use it, and they rely on setup having created it.
     */
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded(){
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        loadExplainPage();
    }

    /**
     * Tears down any previous instance, removing its views from the container and destroying it,
     * before creating a new one, so a retry does not stack a second web view in the container.
     */
    private void loadExplainPage(){
        if (agentWeb != null) {
            container.removeAllViews();
            agentWeb.getWebLifeCycle().onDestroy();
        }
        final WebLayout webLayout = new WebLayout(this);
        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .defaultProgressBarColor() // 使用默认进度条颜色
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout)
                .setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // The toolbar title follows the loaded page's title.
                        titleView.setText(title);
                    }
                })
                .setWebViewClient(new CustomWebViewClient(){
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // A load error shows the WebLayout's error view, and its retry click calls
                        // loadExplainPage, which builds a fresh AgentWeb and loads the URL again.
                        webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadExplainPage();
                            }
                        });
                    }
                })
                .createAgentWeb()//创建AentWeb
                .ready()
                .go("http://api.shop.example/webview/point/task");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb.handleKeyEvent(keyCode, event)) {//先尝试用AgentWeb处理该事件
            // Returning true stops the key here; only keys AgentWeb does not consume reach the
            // default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause(); // 调用 该方法 ，暂停 WEB执行状态。
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume(); // 恢复
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The activity's own teardown runs before the web view is destroyed, the reverse of
        // onPause and onResume, where AgentWeb is called first.
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();//销毁。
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
