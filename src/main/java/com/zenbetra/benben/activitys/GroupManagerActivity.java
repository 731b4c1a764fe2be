/*
 * Hosts a group-management web page inside an AgentWeb view, with native back and close buttons
 * and an image picker for page uploads. initView sets a client-type cookie and the current
 * UserCache token as cookies for the page's host before loadWeb builds the view, so the first
 * request carries them. The page's titles are shown in the header. A load error offers a retry
 * that destroys the web instance, empties the container and builds a new one. File-chooser
 * requests from the page are parked in fileCallback and answered in onActivityResult. The web
 * lifecycle follows the activity's pause, resume and destroy, and cookies are cleared on destroy.
 */
package com.zenbetra.benben.activitys;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.just.library.AgentWebConfig;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.AndroidInterface;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.WebLayoutGroupManager;
import com.zenbetra.benben.model.NeedStatistic;

@NeedStatistic(page = "团管理")
public class GroupManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ImageButton closeButton;
    private TextView titleText;
    private FrameLayout container;
    private AgentWeb agentWeb;
    /**
     * The pending callback from onShowFileChooser. onActivityResult answers it with the chosen
     * URIs, or with null when nothing was picked.
     */
    private ValueCallback<Uri[]> fileCallback;
    private AndroidInterface androidInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        initView();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        closeButton = (ImageButton) findViewById(R.id.imgbtn_back_close);
        titleText = (TextView) findViewById(R.id.tv_title);
        container = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        androidInterface = new AndroidInterface(this);
        // The cookies are synced before loadWeb runs, so the first page request already sends
        // them.
        AgentWebConfig.syncCookie("https://m.portal.example", "clientType=CUSTOMER_ANDROID");
        AgentWebConfig.syncCookie("https://m.portal.example", "access_token=" + UserCache.getToken());
        // WebView.setWebContentsDebuggingEnabled exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        loadWeb();
    }

    private void loadWeb() {
        // A new layout is built on every loadWeb call, and the error handler below uses that
        // instance's empty layout.
        final WebLayoutGroupManager webLayoutManager = new WebLayoutGroupManager(this);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayoutManager)
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        titleText.setText(title);
                    }

                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        // Returning true tells the WebView that the app will answer
                        // filePathCallback, which happens later in onActivityResult.
                        fileCallback = filePathCallback;
                        GroupManagerActivity.this.openFileChooser();
                        return true;
                    }
                })
                .setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        webLayoutManager.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The old instance is torn down and removed before rebuilding, so
                                // only one web view lives in the container.
                                agentWeb.getWebLifeCycle().onDestroy();
                                container.removeAllViews();
                                loadWeb();
                            }
                        });
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // From API 26, returning false lets the WebView load the URL itself,
                        // bypassing CustomWebViewClient's handling. Older versions defer to it.
                        if (Build.VERSION.SDK_INT >= 26) {
                            return false;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                })
                .createAgentWeb()
                .ready()
                .go("https://m.portal.example?time=" + DateUtil.getCurrentTime());
        // Exposes androidInterface to the page's JavaScript under the name "app".
        agentWeb.getJsInterfaceHolder().addJavaObject("app", androidInterface);
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 100 is the one onActivityResult matches.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or arriving with no pending callback, are ignored.
        if (requestCode == 100 && fileCallback != null) {
            Uri[] uris = null;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, that single URI replaces the clip list.
                // For example, three clip items plus a data string yields a one-element array. A
                // cancelled pick, or no intent, leaves uris null.
                if (dataString != null)
                    uris = new Uri[]{Uri.parse(dataString)};
            }
            fileCallback.onReceiveValue(uris);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example to step back in page history. Only unhandled
        // keys reach the default handling.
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
        AgentWebConfig.removeAllCookies();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            case R.id.imgbtn_back_close:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When agentWeb.back() reports no page history to go back to, the activity closes.
        if (!agentWeb.back()) {
            finish();
        }
    }
}
