/*
 * Shows a guide web page in an embedded AgentWeb view, with a back button and a title bar that
 * follows the page's title. onCreate calls refreshTokenIfNeeded, which wires the views and then
 * calls loadGuidePage, so agentWeb exists before onResume forwards to it. If the page fails to
 * load, the WebLayout's empty layout offers a retry that destroys the current AgentWeb and builds
 * a new one. The activity's pause, resume, destroy and key events are forwarded to agentWeb.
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

public class WorkSetGuideActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageButton backButton;

    private AgentWeb agentWeb;
    private FrameLayout webContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_worry_guide);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webContainer = (FrameLayout) findViewById(R.id.container);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // WebView.setWebContentsDebuggingEnabled only exists from API 19, hence the version guard.
        // It is a static setting that applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        loadGuidePage();
    }

    private void loadGuidePage() {
        final WebLayout webLayout = new WebLayout(this);
        // Passing -1 for both dimensions equals MATCH_PARENT, so the web view fills webContainer.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout)
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView webView, String s) {
                        // Each time the page reports its title, the title bar is updated to match.
                        titleView.setText(s);
                    }
                })
                .setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public void onReceivedError(WebView webView, int i, String s, String s1) {
                        super.onReceivedError(webView, i, s, s1);
                        webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The old instance's lifecycle is destroyed before loadGuidePage
                                // reassigns agentWeb. The retry therefore starts from a fresh web
                                // view instead of reusing the failed one.
                                agentWeb.getWebLifeCycle().onDestroy();
                                loadGuidePage();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready()
                .go("http://api.app.example/webview/photoGuide.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the first chance to consume the key; only keys it does not handle reach
        // the default behaviour, which for back finishes the activity.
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
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id is ignored.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }
}
