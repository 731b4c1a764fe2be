/*
 * Signs a user in with a phone number and password or through a social platform authorization,
 * then sends them on. Both paths run a two-step network chain: a verify or register call whose
 * UserResult is cached, then a user-info request. After that, EMUtil.startChat must succeed before
 * UserCache marks the user logged in, an RxBus event is posted and checkPreference runs.
 * checkPreference either just closes this screen or opens the interest selection screen. The
 * activity is also the UMAuthListener for the social platforms and turns their result maps into a
 * UserThirdLoginParam; one progress dialog is shared across these steps and closed by the callback
 * that ends each flow.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.QQUser;
import com.zenbetra.benben.model.WeiBoUser;
import com.zenbetra.benben.model.WeiXinUser;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.LoginVerifyParam;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.user.PreferenceListResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.EMUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.JPushTagAlias;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, UMAuthListener {

    private ClearEditText usernameEdit;
    private ClearEditText pwdEdit;
    private TextView forgotPwdText;
    private TextView registerText;
    private Button loginButton;
    private ImageView closeImage;
    private ImageView weixinImage;
    private ImageView qqImage;
    private ImageView weiboImage;
    private LinearLayout userProtocolLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.activity_login);
        // refreshTokenIfNeeded looks up the views by id, so it has to run after setContentView;
        // before that the ids would not resolve to views in this layout.
        refreshTokenIfNeeded();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. The three social icons only start an authorization; its
        // outcome comes back later through onStart, onComplete, onError or onCancel on this same
        // activity.
        switch (v.getId()) {
            case R.id.tv_forgot_pwd:
                openActivity(UpdatePwdActivity.class);
                break;
            case R.id.tv_register:
                openActivity(RegisterActivity.class);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_weixin:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.iv_qq:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, this);
                break;
            case R.id.iv_weibo:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, this);
                break;
            case R.id.ll_user_protecol:
                openActivity(UserProtecolActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Binds every view in the layout and registers this activity as the click listener for the
     * buttons, icons and protocol row. It also posts an RxBus event and clears the push tags, the
     * alias and all shown notifications, so each creation of this screen resets that push state
     * before any login attempt.
     */
    private void refreshTokenIfNeeded() {
        usernameEdit = (ClearEditText) findViewById(R.id.et_username);
        pwdEdit = (ClearEditText) findViewById(R.id.et_pwd);
        forgotPwdText = (TextView) findViewById(R.id.tv_forgot_pwd);
        registerText = (TextView) findViewById(R.id.tv_register);
        loginButton = (Button) findViewById(R.id.btn_login);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        loginButton.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        weixinImage = (ImageView) findViewById(R.id.iv_weixin);
        weixinImage.setOnClickListener(this);
        qqImage = (ImageView) findViewById(R.id.iv_qq);
        qqImage.setOnClickListener(this);
        weiboImage = (ImageView) findViewById(R.id.iv_weibo);
        weiboImage.setOnClickListener(this);
        userProtocolLayout = (LinearLayout) findViewById(R.id.ll_user_protecol);
        userProtocolLayout.setOnClickListener(this);
        RxBus.getInstance().post2(4130, new DefaultEvent(4105));
        JPushTagAlias.cleanTags();
        JPushTagAlias.deleteAlias();
        JPushInterface.clearAllNotifications(this);
    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin(final UserThirdLoginParam loginParam){
        // Opens the shared progress dialog; it stays up across the register call, the user-info
        // call, the chat start and the preference check.
        showProgressDialogWithCancel("登录中...", false);
        // Registers or binds the third-party account, caches its result, then fetches user info.
        // subscribeOn(io) keeps both requests off the main thread, and observeOn(mainThread)
        // delivers results where the UI can be touched; compose(bindToLifecycle()) ties the chain
        // to this activity.
        ServiceGenerator.getInstance().createService(UserServices.class)
                .registerThirdPartyAccount(loginParam.getHeaders(), loginParam.getBodyParams())
                .flatMap(new Func1<UserResult, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(UserResult userResult) {
                        // The UserResult is saved before the user-info request is created, so the
                        // second call always starts after the cache holds the login result.
                        UserCache.saveUserResult(userResult);
                        return ServiceGenerator.getInstance().createService(UserServices.class)
                                .getUserInfo(new BaseParam().getHeaders());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUserInfo((UserInfoResult)o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Any error ends the flow here with the exception text shown. A UserResult
                        // already saved in the flatMap step stays in the cache even if the
                        // user-info request is what failed.
                        dismissProgressDialog();
                        ToastUtil.show(LoginActivity.this,e.getMessage());
                    }

                    // A null result closes the dialog and shows a toast.
                    public void handleUserInfo(final UserInfoResult result) {
                        if (result != null) {
                            // Login counts as finished only when EMUtil.startChat reports success;
                            // until then nothing marks the user as logged in.
                            EMUtil.startChat(LoginActivity.this, result.data.id, result.data.nickName,
                                    new EMUtil.OnEMCallback<String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            dismissProgressDialog();
                                            // Unlike the password path, this path also stores the
                                            // third-party parameters, and only once the chat start
                                            // has succeeded.
                                            UserCache.saveThirdLoginParam(loginParam);
                                            UserCache.saveUserInfo(result);
                                            UserCache.setLoggedIn(true);
                                            MobclickAgent.onProfileSignIn(result.data.id);
                                            RxBus.getInstance().post2(4130,new DefaultEvent(4098));
                                            // checkPreference runs last and closes the progress
                                            // dialog itself in both of its outcomes.
                                            checkPreference();
                                        }

                                        @Override
                                        public void onFailed(int code, String message) {
                                            // A chat start failure leaves the logged-in flag
                                            // unset, even though the UserResult was already cached
                                            // by the flatMap step.
                                            dismissProgressDialog();
                                            ToastUtil.show(LoginActivity.this,"登录失败,请重试!");
                                            LogUtil.e(AppContext.appTag, "Code = " + code +",Error = " + message);
                                        }
                                    });
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(LoginActivity.this,"登录失败,请重试!");
                        }
                    }
                });
    }

    /**
     * Checks the trimmed inputs locally before any request. An empty account or password, or a
     * password that fails the 8–16 length check, stops with a toast and no network call. For
     * example, a password of only spaces trims to "" and hits the empty-field message.
     */
    private void login(){
        KeyBoardUtil.hideKeyboard(usernameEdit,this);
        String account = usernameEdit.getText().toString().trim();
        // Trimming drops leading and trailing spaces, so the request is built from the trimmed
        // password, not the raw text.
        final String pwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, "手机号或密码为空");
            return;
        }
        if (!StrUtil.isLengthInRange(8, 16, pwd)) {
            ToastUtil.show(this, "密码长度为8-16位");
            return;
        }
        showProgressDialogWithCancel("登录中...", false);
        final LoginVerifyParam loginVerifyParam = new LoginVerifyParam(account,pwd);
        // Same two-step chain as thirdPartyLogin, starting from loginVerify: verify the account
        // and password, cache the UserResult, then fetch the user info.
        ServiceGenerator.getInstance().createService(UserServices.class)
                .loginVerify(loginVerifyParam.getHeaders(), loginVerifyParam.getBodyParams())
                .flatMap(new Func1<UserResult, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(UserResult userResult) {
                        // As in thirdPartyLogin, the cache is written before the user-info request
                        // is built.
                        UserCache.saveUserResult(userResult);
                        return ServiceGenerator.getInstance().createService(UserServices.class)
                                .getUserInfo(new BaseParam().getHeaders());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUserInfo((UserInfoResult)o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(LoginActivity.this,e.getMessage());
                    }

                    public void handleUserInfo(final UserInfoResult result) {
                        if (result != null) {
                            EMUtil.startChat(LoginActivity.this, result.data.id, result.data.nickName,
                                    new EMUtil.OnEMCallback<String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            // Unlike the third-party path, the dialog is not
                                            // dismissed here. It stays open until
                                            // checkPreference's handlers close it after the
                                            // preference request ends.
                                            UserCache.saveUserInfo(result);
                                            UserCache.setLoggedIn(true);
                                            MobclickAgent.onProfileSignIn(result.data.id);
                                            RxBus.getInstance().post2(4130,new DefaultEvent(4098));
                                            checkPreference();
                                        }

                                        @Override
                                        public void onFailed(int code, String message) {
                                            dismissProgressDialog();
                                            ToastUtil.show(LoginActivity.this,"登录失败,请重试!");
                                            LogUtil.e(AppContext.appTag, "Code = " + code +",Error = " + message);
                                        }
                                    });
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(LoginActivity.this,"登录失败,请重试!");
                        }
                    }
                });
    }

    /**
     * Runs after either kind of successful login. If the preference data says preferences are
     * already written, the screen just finishes. Otherwise, including a null result or null data,
     * SelectInterestActivity is opened and this activity is not finished in that branch.
     */
    private void checkPreference() {
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getPreferenceList(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handlePreferences((PreferenceListResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // By this point the caller has already marked the user logged in; an error
                        // here only closes the dialog and shows the failure toast.
                        dismissProgressDialog();
                        ToastUtil.show(LoginActivity.this,"登录失败,请重试!");
                    }

                    public void handlePreferences(PreferenceListResult result) {
                        dismissProgressDialog();
                        if (result != null && result.data != null) {
                            if (result.data.isWritePreference()) {
                                finish();
                            } else {
                                openActivity(SelectInterestActivity.class);
                            }
                        } else {
                            openActivity(SelectInterestActivity.class);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI. That lets an authorization started from onClick
        // reach this activity's onComplete, onError or onCancel.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // The dialog opened here is closed by whichever of onComplete, onError or onCancel fires
        // next.
        showProgressDialogWithCancel("获取授权中...", false);
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        dismissProgressDialog();
        if (share_media == SHARE_MEDIA.QQ) {
            String json = GsonUtil.mapToJson(map);
            QQUser user = GsonUtil.fromJsonOrNull(json,QQUser.class);
            UserThirdLoginParam loginParam = new UserThirdLoginParam(
                    user.openid,user.openid,user.thirdPartyEnName,user.iconurl,user.name);
            thirdPartyLogin(loginParam);
        } else if (share_media == SHARE_MEDIA.SINA) {
            String json = GsonUtil.mapToJson(map);
            WeiBoUser user = GsonUtil.fromJsonOrNull(json,WeiBoUser.class);
            UserThirdLoginParam loginParam = new UserThirdLoginParam(
                    user.uid,user.uid,user.thirdPartyEnName,user.iconurl,user.name);
            thirdPartyLogin(loginParam);
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            String json = GsonUtil.mapToJson(map);
            WeiXinUser user = GsonUtil.fromJsonOrNull(json,WeiXinUser.class);
            UserThirdLoginParam loginParam = new UserThirdLoginParam(
                    user.openid,user.unionid,user.thirdPartyEnName,user.iconurl,user.name);
            thirdPartyLogin(loginParam);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        // The message comes from AppUtil.getErrorMessage applied to the throwable the platform
        // reported.
        ToastUtil.show(this, AppUtil.getErrorMessage(throwable));
        dismissProgressDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases the UMShareAPI instance for this activity before the superclass teardown runs.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
