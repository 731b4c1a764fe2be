/*
 * Shows the detail page of one news item in an embedded web view and reports leaving the screen
 * through RxBus. onCreate inflates the layout, and initView builds the page URL from the id in the
 * launching intent plus the user token and device MAC, then loads it with AgentWeb inside the
 * container frame. The lifecycle overrides pass pause, resume and destroy to that AgentWeb
 * instance, and onKeyDown offers each key to it first. agentWeb is assigned only in initView, so
 * every later callback relies on onCreate having completed.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.view.WebLayoutView;

/**
 * 快讯详情
 *
 */

public class FrushNewsDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;

    private TextView titleView;
    // 内容布局
    private FrameLayout container;
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);

        initView();

    }

    private void initView() {
        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        container = findViewById(R.id.container);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        titleView.setText("详情");
        // Requires the intent extras to hold "BUNDLE_STR_KEY"; getExtras() returns null for an
        // intent with no extras and this line would then throw. The id goes into the path as
        // given, e.g. id 42 gives .../information/42?token=...&mac=....
        String url = "https://api.app.example/webview/information/"+getIntent().getExtras().getString("BUNDLE_STR_KEY")+"?token="+UserCache.getToken()
                +"&mac="+ DeviceUtil.getMacAddress(this);
        // -1 is MATCH_PARENT, so the web view fills the whole container frame.
        agentWeb=AgentWeb.with(this)
                .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(new WebLayoutView(this))
                .createAgentWeb()
                .ready()
                .go(url);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AgentWeb reports the key as handled, the activity's default handling, which closes
        // the screen on back, is skipped.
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
        // super runs before the web view is destroyed, the reverse of the pause and resume order.
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgbtn_back:
                // Routed through onBackPressed rather than finish so the toolbar button also posts
                // the return event.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 发送返回事件
        RxBus.getInstance().post2(4129,new DefaultEvent(276));
        // Does not call super; finish alone closes the screen after the event is posted.
        finish();
    }
}
