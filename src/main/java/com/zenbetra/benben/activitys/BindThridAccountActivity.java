/*
 * Shows whether the user has QQ, WeChat and Weibo accounts bound, and lets each one be bound or
 * unbound. On creation the views are wired up and loadBindInfo fetches the bound accounts. The
 * result fills three BindDataModel holders, and each holder sets its button's label and
 * background. Tapping a button does one of two things: for a bound account it asks for
 * confirmation and reuses the stored binding data, and for an unbound one it starts a UMShareAPI
 * authorization whose callbacks return to this activity. Both paths end in startCheckSms, which
 * opens CheckSMSCodeActivity with the cached user's phone number. A DefaultEvent with id 4145
 * makes the screen reload the binding list.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.BindDataModel;
import com.zenbetra.benben.model.CheckSMSParam;
import com.zenbetra.benben.model.CheckSMSType;
import com.zenbetra.benben.model.PlatformUser;
import com.zenbetra.benben.model.QQUser;
import com.zenbetra.benben.model.WeiBoUser;
import com.zenbetra.benben.model.WeiXinUser;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.resp.user.ThirdPartyResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every button and as the UMAuthListener passed to
 * getPlatformInfo. Authorization results for all three platforms therefore arrive through the same
 * four callbacks, told apart by their SHARE_MEDIA argument.
 */
public class BindThridAccountActivity extends BaseActivity implements View.OnClickListener, UMAuthListener{

    private ImageButton backButton;
    private TextView titleView;
    private EmptyLayout emptyLayout;
    private LinearLayout contentLayout;
    private TextView qqBindView;//qq绑定
    private TextView weixinBindView;//微信绑定
    private TextView weiboBindView;//微博绑定

    /**
     * One holder per platform. isBind and mData are set only from the server response in
     * loadBindInfo, and onClick and confirmUnbind read them. They are created in
     * refreshTokenIfNeeded, so no click may be handled before that runs.
     */
    private BindDataModel qqBindModel;
    private BindDataModel weixinBindModel;
    private BindDataModel weiboBindModel;

    @Override
    protected void onDefaultEvent(Events<?> event) {
        // Only DefaultEvent payloads with event id 4145 trigger a reload; all other events are
        // ignored here.
        if(event.data instanceof DefaultEvent){
            int eventId = ((DefaultEvent) event.data).event;
            if(eventId == 4145){
                loadBindInfo();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_thrid_account);
        refreshTokenIfNeeded();
    }

    /**
     * Looks up the views and registers this activity for back and the three bind buttons. It then
     * creates empty holders and starts the first load under a progress dialog. It must run after
     * setContentView, because every findViewById targets that layout.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_band_content);
        qqBindView = (TextView) findViewById(R.id.tv_bind_qq);
        weixinBindView = (TextView) findViewById(R.id.tv_bind_weixin);
        weiboBindView = (TextView) findViewById(R.id.tv_bind_weibo);
        // Hands contentLayout to EmptyLayout as the view that showContent and showError act on.
        emptyLayout.setContentViews(new View[]{contentLayout});
        backButton.setOnClickListener(this);
        qqBindView.setOnClickListener(this);
        weixinBindView.setOnClickListener(this);
        weiboBindView.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("绑定设置");
        qqBindModel = new BindDataModel();
        weixinBindModel = new BindDataModel();
        weiboBindModel = new BindDataModel();
        showProgressDialog("加载中...");
        loadBindInfo();
    }

    /**
     * Fetches the bindings with only the common headers from BaseParam. The request runs on the IO
     * scheduler and delivers on the main thread, and bindToLifecycle ties the subscription to the
     * activity. retryWhen resubscribes according to RetryWhenNetworkException before any error
     * reaches onHttpError.
     */
    private void loadBindInfo() {
        ServiceGenerator.getInstance()
                .createService(UserServices.class)
                .getUserBindCount(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((ThirdPartyResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // The error view gets a retry listener that calls loadBindInfo again.
                        // Retries go through emptyLayout only and do not reopen the progress
                        // dialog.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBindInfo();
                            }
                        });
                    }

                    public void onResult(ThirdPartyResult baseResult) {
                        emptyLayout.showContent();
                        dismissProgressDialog();
                        // Resetting first means a platform missing from this response shows as
                        // unbound, even if an earlier load had marked it bound.
                        qqBindModel.reset();
                        weixinBindModel.reset();
                        weiboBindModel.reset();
                       if(baseResult != null
                               && baseResult.data != null
                                && baseResult.data.size() > 0){
                           // Each entry is matched on thirdpartyEnname against a platform's
                           // getPlatfrom value. Entries with other names are skipped, and if two
                           // entries carry the same platform the later one overwrites the earlier.
                           for (ThirdPartyResult.DataBean dataBean : baseResult.data) {
                               if(TextUtils.equals(dataBean.thirdpartyEnname,PlatformUser.Platform.QQ.getPlatfrom())){
                                   qqBindModel.mData = dataBean;
                                   qqBindModel.isBind = true;
                               } else if(TextUtils.equals(dataBean.thirdpartyEnname,PlatformUser.Platform.WEIXIN.getPlatfrom())){
                                   weixinBindModel.mData = dataBean;
                                   weixinBindModel.isBind = true;
                               } else if(TextUtils.equals(dataBean.thirdpartyEnname,PlatformUser.Platform.WEIBO.getPlatfrom())){
                                   weiboBindModel.mData = dataBean;
                                   weiboBindModel.isBind = true;
                               }
                           }
                       }
                        // A bound platform gets the unbind label and bg_box_25_ebebeb; an unbound
                        // one gets the bind label and bg_box_d2a475. An empty or null response
                        // therefore shows all three as unbound.
                        qqBindView.setText(qqBindModel.isBind?"解绑":"去绑定");
                        weixinBindView.setText(weixinBindModel.isBind?"解绑":"去绑定");
                        weiboBindView.setText(weiboBindModel.isBind?"解绑":"去绑定");
                        qqBindView.setBackgroundResource(qqBindModel.isBind?R.drawable.bg_box_25_ebebeb:R.drawable.bg_box_d2a475);
                        weixinBindView.setBackgroundResource(weixinBindModel.isBind?R.drawable.bg_box_25_ebebeb:R.drawable.bg_box_d2a475);
                        weiboBindView.setBackgroundResource(weiboBindModel.isBind?R.drawable.bg_box_25_ebebeb:R.drawable.bg_box_d2a475);
                    }
                });
    }

    /**
     * Each bind button branches on its holder's isBind. Bound goes to confirmUnbind; unbound asks
     * UMShareAPI for the platform user info, with this activity as the listener. Weibo is
     * requested as SHARE_MEDIA.SINA.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_bind_qq:
                if(qqBindModel.isBind){
                    confirmUnbind(qqBindModel);
                } else {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, this);
                }
                break;
            case R.id.tv_bind_weixin:
                if(weixinBindModel.isBind){
                    confirmUnbind(weixinBindModel);
                } else {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);
                }
                break;
            case R.id.tv_bind_weibo:
                if(weiboBindModel.isBind){
                    confirmUnbind(weiboBindModel);
                } else {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, this);
                }
                break;
        }
    }

    /**
     * Shows a dialog the user cannot cancel. The first callback dismisses it and starts an
     * UNBIND_THIRD SMS check, passing every identity field from bindData.mData; onClick calls this
     * only when isBind is true, and isBind is set together with mData. The second callback only
     * dismisses the dialog.
     */
    private void confirmUnbind(BindDataModel bindData) {
        DialogUtil.showTitledNonCancelableDialog(this, "确认解除绑定?", "系统将清除绑定账号的所有数据", "取消", "确定", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                startCheckSms(CheckSMSType.UNBIND_THIRD,
                        bindData.mData.thirdpartyEnname,
                        bindData.mData.openid,
                        bindData.mData.thirdpartyPortrait,
                        bindData.mData.thirdpartyNickname,
                        bindData.mData.unionId);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Packs the request for CheckSMSCodeActivity: the enum name goes under BUNDLE_STR_KEY and a
     * CheckSMSParam under BUNDLE_OBJ. The constructor takes its arguments in a different order
     * from this method: openid, portrait, nickname, then platform name, phone and unionId.
     * UserCache must already hold user info with a data body.
     */
    private void startCheckSms(CheckSMSType type, String thirdpartyEnname, String openid, String thirdpartyPortrait, String thirdpartyNickname, String unionId) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY",type.name());
        String phone = UserCache.getUserInfo().data.mobile;
        bundle.putSerializable("BUNDLE_OBJ",new CheckSMSParam(openid,thirdpartyPortrait,thirdpartyNickname,
                thirdpartyEnname, phone,unionId));//绑定的手机号传当前用户的手机号
        openActivityWithExtras(CheckSMSCodeActivity.class,bundle);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI. This is the route by which the authorization
        // started in onClick reaches the UMAuthListener callbacks below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // The progress dialog stays up while authorization runs; onComplete, onError and onCancel
        // each dismiss it.
        showProgressDialogWithCancel("获取授权中...",false);
    }

    /**
     * Turns the returned map into JSON and parses it into the platform's user class, then starts a
     * BIND_THIRD SMS check. For QQ the openid is passed as both openid and unionId. For WeChat its
     * own openid and unionid are passed separately.
     */
    @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
        dismissProgressDialog();
        if(share_media == SHARE_MEDIA.QQ){
            QQUser qqUser = GsonUtil.fromJsonOrNull(GsonUtil.mapToJson(map),QQUser.class);
            startCheckSms(CheckSMSType.BIND_THIRD,
                    PlatformUser.Platform.QQ.getPlatfrom(),
                    qqUser.openid,
                    qqUser.iconurl,
                    qqUser.name,
                    qqUser.openid);
        } else if(share_media == SHARE_MEDIA.SINA){
            //微博用户的uid同时代替openid和unionid
            WeiBoUser weiBoUser = GsonUtil.fromJsonOrNull(GsonUtil.mapToJson(map),WeiBoUser.class);
            startCheckSms(CheckSMSType.BIND_THIRD,
                    PlatformUser.Platform.WEIBO.getPlatfrom(),
                    weiBoUser.uid,
                    weiBoUser.iconurl,
                    weiBoUser.name,
                    weiBoUser.uid);
        } else if(share_media == SHARE_MEDIA.WEIXIN){
            WeiXinUser weixinUser = GsonUtil.fromJsonOrNull(GsonUtil.mapToJson(map),WeiXinUser.class);
            startCheckSms(CheckSMSType.BIND_THIRD,
                    PlatformUser.Platform.WEIXIN.getPlatfrom(),
                    weixinUser.openid,
                    weixinUser.iconurl,
                    weixinUser.name,
                    weixinUser.unionid);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
        // Shows the message AppUtil derives from the throwable before closing the progress dialog.
        ToastUtil.show(this,AppUtil.getErrorMessage(throwable));
        dismissProgressDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int action) {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Calls UMShareAPI's release before the base class teardown runs.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
