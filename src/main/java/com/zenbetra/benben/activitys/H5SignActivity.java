/*
 * Hosts a web page inside an AgentWeb view, after pushing a client-type cookie and the cached
 * access token into the cookie store. The page talks back through an AndroidInterface registered
 * under the name app, and an app event with code 4115 asks that interface to refresh the page.
 * When the page asks for a file, the request goes through the system content chooser, and the
 * chosen URIs come back to the page through the stored WebView callback in onActivityResult. Web
 * view lifecycle calls follow the activity's pause, resume and destroy, and cookies are cleared on
 * destroy.
 */
package com.zenbetra.benben.activitys;

import android.app.Activity;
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
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.AndroidInterface;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.WebLayoutGroupManager;
import com.zenbetra.benben.model.NeedStatistic;

@NeedStatistic(page = "我的活动")
public class H5SignActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton, backCloseButton;
    private TextView titleView;
    private FrameLayout webContainer;

    private AgentWeb agentWeb;
    private AndroidInterface androidInterface;

    /**
     * Set by onShowFileChooser and kept until onActivityResult answers it; it is null until the
     * page first asks for a file.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Returns the wrapper built by initWebView, which is null before onCreate has run it.
     */
    public AgentWeb getAgentWeb() {
        return agentWeb;
    }

    @Override
    protected void onDefaultEvent(Events<?> events) {
        // Only DefaultEvent payloads are acted on, and any other event code falls through with no
        // effect.
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            switch (defaultEvent.event) {
                case 4115:
                    androidInterface.refreshPage();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        initView();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backCloseButton = (ImageButton) findViewById(R.id.imgbtn_back_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        webContainer = (FrameLayout) findViewById(R.id.container);
        // Created once before initWebView, so every rebuild after a load error registers this same
        // instance with the page again.
        androidInterface = new AndroidInterface(this);
        backButton.setOnClickListener(this);
        backCloseButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        backCloseButton.setVisibility(View.VISIBLE);

        // The cookies must be stored before initWebView issues the first request, or that request
        // goes out without the client type and token.
        AgentWebConfig.syncCookie("https://weixinapi.app.example", "clientType=CUSTOMER_ANDROID");
        AgentWebConfig.syncCookie("https://weixinapi.app.example", "access_token=" + UserCache.getToken());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        initWebView();
    }

    private void initWebView() {
        WebLayoutGroupManager emptyLayout = new WebLayoutGroupManager(this);
        // Builds the web view into webContainer at full size (-1 is MATCH_PARENT). Page titles go
        // to the title bar, file requests go to openFileChooser, and loading of the activity list
        // page then starts.
        agentWeb = AgentWeb.with(this).setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1)).useDefaultIndicator().defaultProgressBarColor().setSecutityType(AgentWeb.SecurityType.strict).setWebLayout(emptyLayout).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the app now owns the callback, so
                // onActivityResult must call onReceiveValue on it, passing null when nothing was
                // picked.
                H5SignActivity.this.filePathCallback = filePathCallback;
                H5SignActivity.this.openFileChooser();
                return true;
            }
        }).setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                super.onReceivedError(view, i, s, s1);
                // The retry handler destroys the current web view, empties the container and
                // rebuilds from scratch. Without removeAllViews the dead view would stay stacked
                // under the new one.
                emptyLayout.getEmptyLayout().showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agentWeb.getWebLifeCycle().onDestroy();
                        webContainer.removeAllViews();
                        initWebView();
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // On Android O and later, returning false lets the WebView load every link itself;
                // older versions defer to CustomWebViewClient.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }).createAgentWeb().ready().go("https://weixinapi.app.example/myActivity/defaultActivityList");
        // The page reaches androidInterface under the name app, and each rebuild registers the
        // same instance again.
        agentWeb.getJsInterfaceHolder().addJavaObject("app", androidInterface);//与网页交互
    }

    /**
     * Request code 100 ties this chooser to the matching branch in onActivityResult, and only
     * openable image types are offered.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, or results that arrive when no callback is stored,
        // are ignored.
        if (requestCode == 100 && this.filePathCallback != null) {
            Uri[] results = null;
            // A cancelled pick leaves results null, and the page receives that null as no file
            // chosen.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    // Multiple picks arrive as ClipData and a single pick arrives as the data
                    // string. When both are present, the data string is applied last and replaces
                    // the clip list, so three clip items plus a data string yield a one-element
                    // array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            this.filePathCallback.onReceiveValue(results);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees key presses first, for example using back to step through page history,
        // before the default activity handling runs.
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
        // Removes every stored web cookie, including the token synced in initView.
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
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history while it can, and closes the activity only once back
        // reports there is nothing left to go back to.
        if (!agentWeb.back()) {
            finish();
        }
    }
}
