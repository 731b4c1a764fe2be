/*
 * Shows a brand's story page in an embedded web view, titled with the brand name followed by a
 * fixed suffix. The brand id and name arrive as intent extras; the id is appended to a fixed base
 * address and loaded through AgentWeb into the container. On a load error the page shows an error
 * layout whose tap tears the web view down and loads again. The back key and the pause, resume and
 * destroy events are forwarded to AgentWeb.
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

public class BrandStoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout container;

    private AgentWeb agentWeb;
    private String brandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        refreshTokenIfNeeded();
    }

    /**
     * Requires the starting intent to carry an extras bundle holding BUNDLE_STR_KEY and
     * BUNDLE_STR_NEW_KEY; the id must be set before loadPage builds the address from it.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        brandId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        String brandName = getIntent().getExtras().getString("BUNDLE_STR_NEW_KEY");
        titleView.setText(brandName + "品牌故事");
        loadPage();
    }

    private void loadPage() {
        // Final so the error callback can reach its empty layout; each call to loadPage builds a
        // new layout and a new AgentWeb.
        final WebLayout webLayout = new WebLayout(this);
        String url = "http://api.brandapp.example/webview/brand/" + brandId;

        // Fills the container at full size with the default progress indicator and AgentWeb's
        // strict security type, then loads the address once the instance is ready.
        agentWeb = AgentWeb.with(this).setAgentWebParent(container,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator().defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout).setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Destroys the current web view and empties the container before
                                // loadPage adds a fresh one, so views do not pile up across
                                // retries.
                                agentWeb.getWebLifeCycle().onDestroy();
                                container.removeAllViews();
                                loadPage();
                            }
                        });
                    }
                }).createAgentWeb().ready().go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AgentWeb consumes the key, for example back moving through page history, the
        // activity never sees it; otherwise normal handling applies.
        if (agentWeb.handleKeyEvent(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses the web view before the activity's own pause, while onDestroy below runs the
        // super call first.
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
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

}
