/*
 * Hosts a web activity page in an AgentWeb view and lets the page trigger sharing. onCreate syncs
 * client-type and token cookies for the page host, loads the page and exposes AndroidInterface to
 * its scripts. The page title becomes the screen title. showShareDialog builds a share dialog
 * whose choice starts a share action and records a statistic. This activity receives the share
 * callbacks that show and dismiss the progress dialog. Lifecycle calls are forwarded to the web
 * view, and share results come back through onActivityResult.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.just.library.AgentWebConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zenbetra.benben.BuildConfig;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.AndroidInterface;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.ShareUMDialog;

/**
 * 活动页: 网页活动, 网页通过 AndroidInterface.shareNewYearActivity 调起分享
 */
@NeedStatistic(module = "活动", page = "活动页")
public class NewYearActiveActivity extends BaseActivity implements View.OnClickListener, UMShareListener {

    private ImageButton backButton, backCloseButton;
    private TextView titleView;
    private FrameLayout webContainer;
    private AgentWeb agentWeb;
    private ShareUMDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the layout that provides the back, close and title views and the "container" frame
        // the web view is placed in.
        setContentView(R.layout.activity_user_protecol);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backCloseButton = (ImageButton) findViewById(R.id.imgbtn_back_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        webContainer = (FrameLayout) findViewById(R.id.container);
        backButton.setVisibility(View.VISIBLE);
        backCloseButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        backCloseButton.setOnClickListener(this);

        // Cookies are set before go() so the first page request already carries the client type
        // and the user's access token.
        AgentWebConfig.syncCookie(BuildConfig.WEIXIN_API_URL, "clientType=CUSTOMER_ANDROID");
        AgentWebConfig.syncCookie(BuildConfig.WEIXIN_API_URL, "access_token=" + UserCache.getToken());
        agentWeb = AgentWeb.with(this).setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator().defaultProgressBarColor()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        titleView.setText(title);
                    }
                })
                .setWebViewClient(new CustomWebViewClient())
                .createAgentWeb().ready().go(BuildConfig.WEIXIN_API_URL + "/newYearActivity/index");
        // Exposes an AndroidInterface built with this activity to page scripts under the name
        // "app".
        agentWeb.getJsInterfaceHolder().addJavaObject("app", new AndroidInterface(this));
    }

    /**
     * 网页调起的分享, newYearActivityNowStep 为活动当前进度, 记入统计
     */
    public void showShareDialog(final String title, final String desc, final String imgUrl, final String linkUrl, final String newYearActivityNowStep) {
        // With an empty link there is nothing to share, so no dialog is shown.
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        // Each call replaces shareDialog with a new dialog, and onResume checks only this latest
        // dialog's share-clicked flag.
        shareDialog = new ShareUMDialog(this).setOnShareClickListener(new ShareUMDialog.OnShareClickListener() {
            @Override
            public void onShare(SHARE_MEDIA shareMedia) {
                UMWeb web = new UMWeb(linkUrl);
                web.setTitle(title);
                web.setDescription(desc);
                // The thumbnail is optional; an empty imgUrl shares the link without one.
                if (!TextUtils.isEmpty(imgUrl)) {
                    web.setThumb(new UMImage(NewYearActiveActivity.this, imgUrl));
                }
                new ShareAction(NewYearActiveActivity.this).withMedia(web).setPlatform(shareMedia)
                        .setCallback(NewYearActiveActivity.this).share();
                // The statistic is recorded when the share is started, not when it succeeds, so
                // cancelled and failed shares are counted too.
                StatisticCache.recordStatistic(new StatisticParam("活动", "活动分享", newYearActivityNowStep));
            }
        });
        shareDialog.show();
    }

    @Override
    public void onStart(SHARE_MEDIA shareMedia) {
        // Share callbacks: onResult, onError and onCancel each dismiss the dialog shown here.
        showProgressDialogWithCancel("分享中...", false);
    }

    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        dismissProgressDialog();
        ToastUtil.show(this, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        dismissProgressDialog();
        ToastUtil.show(this, AppUtil.getErrorMessage(throwable));
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share API so that shares handled by another app can
        // report back through the callbacks above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to AgentWeb first; only keys it does not handle reach the default
        // behaviour.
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
        // 分享后返回时关闭分享进度框
        if (shareDialog != null && shareDialog.isShareClicked()) {
            // Clearing the flag makes this dismissal happen once per share click, not on every
            // later resume.
            shareDialog.clearShareClicked();
            dismissProgressDialog();
        }
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        // Releases the share API state held for this activity before it is destroyed.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            // Back first asks the web view to go back and finishes only when agentWeb.back()
            // reports it could not; the close button always finishes.
            if (!agentWeb.back()) {
                finish();
            }
        } else if (v.equals(backCloseButton)) {
            finish();
        }
    }
}
