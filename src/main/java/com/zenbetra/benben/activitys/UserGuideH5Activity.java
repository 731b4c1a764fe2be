/*
 * Shows the new-user guide web page inside the screen's container through AgentWeb, copying each
 * page's title into the title bar. loadGuidePage builds the AgentWeb instance with a WebLayout
 * whose empty layout shows an error view when loading fails. Tapping that error view destroys the
 * current web instance, clears the container and calls loadGuidePage again. Key events go to
 * AgentWeb first, and pause, resume and destroy are forwarded to its web lifecycle. The
 * NeedStatistic annotation gives the page a name.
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

/***
 *
 * 新手引导页
 */
@NeedStatistic(page = "新手用户指引")
public class UserGuideH5Activity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout container;
    /**
     * Replaced on every reload; the key and lifecycle methods act on whichever instance is
     * current.
     */
    private AgentWeb agentWeb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        loadGuidePage();
    }


    /***
     * 加载指引页面
     */
    private void loadGuidePage() {
        // Final so the error callback below can reach its empty layout.
        final WebLayout webLayout = new WebLayout(this);
        // The -1, -1 layout params are MATCH_PARENT for width and height, so the web view fills
        // the container.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout)
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // The title bar follows the loaded page's title, so no fixed title is set
                        // during setup.
                        titleView.setText(title);
                    }
                })
                .setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // reload the page when the error view is tapped
                        webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The old instance is destroyed and the container emptied before
                                // loadGuidePage adds a new web view, so two never sit in the
                                // container at once.
                                agentWeb.getWebLifeCycle().onDestroy();
                                container.removeAllViews();
                                loadGuidePage();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready()
                .go("https://app.company.example/greenhand/more.html");

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AgentWeb consumes the key the event stops here; otherwise the default handling
        // runs.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // The web view is paused before the activity itself.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        // The web view is resumed before the activity itself.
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
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }
}
