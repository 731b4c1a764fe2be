/*
 * Shows that a phone number or third-party account is already registered and lets the user force
 * the binding anyway. On creation it finds the views, reads a GetBothOfBindUserInfoParam from the
 * intent extras and requests details for both accounts, then fills two account rows and the
 * warning texts from the result. The bind button opens a BindFailDialog that proceeds only when
 * the typed text matches a string resource; isBindPhone() then picks bindMobile or bindThirdParty.
 * The phone path chains the bind request, a third-party login, a user-info fetch and
 * EMUtil.startChat before closing, while the third-party path closes right after its bind request.
 * Both success paths post an event on RxBus and finish.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.GetBothOfBindUserInfoParam;
import com.zenbetra.benben.network.model.req.user.ThirdPartyBindMobileParam;
import com.zenbetra.benben.network.model.req.user.ThirdPartyBindThirdParam;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.user.CheckSMSResult;
import com.zenbetra.benben.network.model.resp.user.GetBothOfBindUserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.EMUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.BindFailDialog;
import com.zenbetra.benben.view.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 手机号码已注册，无法绑定失败页面
 */
public class BindPhoneFailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to emptyLayout as its only content view, so the loading, content and error states act
     * on it.
     */
    private ScrollView scrollView;
    private EmptyLayout emptyLayout;
    private ImageButton backButton;
    /**
     * Warning block whose visibility is copied from whichever clear icon applies, so it appears
     * only when that icon is visible.
     */
    private LinearLayout bindTipContainer;
    private TextView titleText;
    private TextView tipTitleText;
    private TextView bindTipText;
    private TextView bindTipContentText;
    /**
     * Second account row: in showBindInfo it shows the third-party account when the user account
     * is current, and the user account otherwise.
     */
    private CircularImageView registerProfileImage;
    private TextView registerNicknameText;
    private TextView registerTimeText;
    private TextView registerInfoText;
    /**
     * Shown only in the isCurrentUser branch, and only when thirdPart has orders.
     */
    private ImageView clearRegisterIcon;

    /**
     * First account row: it holds the user account when isCurrentUser is true, otherwise the
     * third-party account.
     */
    private CircularImageView currentProfileImage;
    private TextView currentNicknameText;
    private TextView currentTimeText;
    private TextView currentInfoText;
    /**
     * Shown only when isCurrentUser is false and thirdPart has orders.
     */
    private ImageView clearCurrentIcon;

    private TextView bindButton;
    private TextView unbindButton;

    /**
     * Created once and reused, and each bind click resets its texts and listener before showing
     * it.
     */
    private BindFailDialog bindFailDialog;
    /**
     * Supplies the request body for both accounts, the fields for both bind requests, and
     * isBindPhone(), which selects the phone wording and the bindMobile path when true.
     */
    private GetBothOfBindUserInfoParam bindUserInfoParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone_fail);
        // Must run after setContentView, because every lookup inside reads the inflated layout.
        refreshTokenIfNeeded();
    }

    /**
     * Finds every view, wires the click listeners, reads the extra and starts the first load, so
     * every field used later is assigned here.
     */
    private void refreshTokenIfNeeded() {
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        bindTipContainer = (LinearLayout) findViewById(R.id.ll_bind_tip_content);
        titleText = (TextView) findViewById(R.id.tv_title);
        bindTipText = (TextView) findViewById(R.id.tv_bind_tip);
        bindTipContentText = (TextView) findViewById(R.id.tv_bind_tip_content);

        registerProfileImage = (CircularImageView) findViewById(R.id.iv_register_profile);
        registerNicknameText = (TextView) findViewById(R.id.tv_register_nickname);
        registerTimeText = (TextView) findViewById(R.id.tv_register_time);
        registerInfoText = (TextView) findViewById(R.id.tv_register_info);
        clearRegisterIcon = (ImageView) findViewById(R.id.iv_clear_register);

        currentProfileImage = (CircularImageView) findViewById(R.id.iv_current_profile);
        currentNicknameText = (TextView) findViewById(R.id.tv_current_nickname);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        currentInfoText = (TextView) findViewById(R.id.tv_current_info);
        clearCurrentIcon = (ImageView) findViewById(R.id.iv_clear_current);

        bindButton = (TextView) findViewById(R.id.tv_bind);
        unbindButton = (TextView) findViewById(R.id.tv_unbind);

        tipTitleText = (TextView) findViewById(R.id.tv_tip_title);

        // The back button shares onClick with the bind and unbind buttons.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        bindFailDialog = new BindFailDialog(BindPhoneFailActivity.this);
        titleText.setText("绑定失败");
        emptyLayout.setContentViews(new View[]{scrollView});

        // Cast from the serializable extra stored under "BUNDLE_OBJ", so callers must put a
        // GetBothOfBindUserInfoParam under that key.
        bindUserInfoParam = (GetBothOfBindUserInfoParam) getIntent().getExtras().getSerializable("BUNDLE_OBJ");
        // A progress dialog and the loading state are both shown, and both the success and
        // HTTP-error callbacks dismiss the dialog.
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        loadBindInfo();
    }

    /**
     * Fetches both accounts involved in the conflict. Results arrive on the main thread, and
     * failures pass through RetryWhenNetworkException in the chain.
     */
    private void loadBindInfo() {
        ServiceGenerator.getInstance().createService(UserServices.class).getBothOfBindUserInfo(bindUserInfoParam.getHeaders(), bindUserInfoParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showBindInfo((GetBothOfBindUserInfoResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // The error state's retry calls this method again with the same param.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBindInfo();
                            }
                        });
                    }

                    // Fills every text on the page, and all the other handlers rely on the views
                    // it populates.
                    public void showBindInfo(GetBothOfBindUserInfoResult result) {
                        dismissProgressDialog();
                        emptyLayout.showContent();

                        // The phone case shows the masked mobile from the param. The third-party
                        // case shows "昵称：" followed by thirdPart.nickName from the response.
                        String accountStr = bindUserInfoParam.isBindPhone() ? StrUtil.maskPhoneNumber(bindUserInfoParam.mobile) :
                                "昵称：" + result.data.thirdPart.nickName;
                        String preStr = bindUserInfoParam.isBindPhone() ? "您的手机号 " : "您的第三方账号 ";
                        AhrefSpan ahrefSpan = new AhrefSpan();
                        // Wraps the account text as a link and renders it in tipTitleText in gold,
                        // with no underline.
                        ahrefSpan.setLinkText(preStr + StrUtil.wrapAsLink(accountStr) + " 已在BenBen平台上注册？").setLinkColor(Color.parseColor("#D2A475")).setUnderline(false).applyTo(tipTitleText);
                        bindTipText.setText(bindUserInfoParam.isBindPhone() ? "是否绑定当前登录账号" : "是否绑定此第三方账号");
                        String tipContentStr = bindUserInfoParam.isBindPhone() ? "注意：若绑定此手机号，则会清空您现有账号所有信息，甚至给您带来财务损失！" :
                                "注意：若绑定该第三方账号，则会清空该第三方内账号所有信息甚至给您带来财务损失！";
                        bindTipContentText.setText(tipContentStr);

                        // isCurrentUser decides the row layout: true puts user in the current row
                        // and thirdPart in the register row, and false swaps them.
                        if (result.data.user.isCurrentUser) {
                            GlideUtil.loadAvatar(BindPhoneFailActivity.this, result.data.user.portrait, currentProfileImage);
                            currentNicknameText.setText(result.data.user.nickName);
                            currentTimeText.setText(DateUtil.formatDate(result.data.user.registerTime, "yyyy.MM.dd")
                                    + " 通过" + result.data.user.getRegisterPlatform() + "注册");
                            // For groupOrderNum 2, mallOrderNum 0 and sendSquareNum 5, this gives
                            // "此账号内存在如下数据：2条团订单,0条商城订单,5条广场帖子。".
                            currentInfoText.setText("此账号内存在如下数据：" + result.data.user.groupOrderNum + "条团订单,"
                                    + result.data.user.mallOrderNum + "条商城订单," + result.data.user.sendSquareNum + "条广场帖子。");
                            GlideUtil.loadAvatar(BindPhoneFailActivity.this, result.data.thirdPart.portrait, registerProfileImage);
                            registerNicknameText.setText(result.data.thirdPart.nickName);
                            registerTimeText.setText(DateUtil.formatDate(result.data.thirdPart.registerTime, "yyyy.MM.dd")
                                    + " 通过" + result.data.thirdPart.getRegisterPlatform() + "注册");
                            registerInfoText.setText("此账号内存在如下数据：" + result.data.thirdPart.groupOrderNum + "条团订单,"
                                    + result.data.thirdPart.mallOrderNum + "条商城订单," + result.data.thirdPart.sendSquareNum + "条广场帖子。");
                            clearCurrentIcon.setVisibility(View.GONE);
                            // For example, if isNoOrder() is false, the icon becomes VISIBLE, the
                            // button reads "绑定并清空第三方账号数据" and the warning block shows. If it is
                            // true, all three are hidden or reset and the button reads "绑定当前账号".
                            clearRegisterIcon.setVisibility(result.data.thirdPart.isNoOrder() ? View.GONE : View.VISIBLE);
                            bindButton.setText(clearRegisterIcon.getVisibility() == View.VISIBLE ?
                                    "绑定并清空第三方账号数据" : "绑定当前账号");
                            // setVisibility takes the same constant that getVisibility returns, so
                            // the block mirrors the icon exactly.
                            bindTipContainer.setVisibility(clearRegisterIcon.getVisibility());
                        } else {
                            GlideUtil.loadAvatar(BindPhoneFailActivity.this, result.data.thirdPart.portrait, currentProfileImage);
                            currentNicknameText.setText(result.data.thirdPart.nickName);
                            currentTimeText.setText(DateUtil.formatDate(result.data.thirdPart.registerTime, "yyyy.MM.dd")
                                    + " 通过" + result.data.thirdPart.getRegisterPlatform() + "注册");
                            currentInfoText.setText("此账号内存在如下数据：" + result.data.thirdPart.groupOrderNum + "条团订单,"
                                    + result.data.thirdPart.mallOrderNum + "条商城订单," + result.data.thirdPart.sendSquareNum + "条广场帖子。");
                            GlideUtil.loadAvatar(BindPhoneFailActivity.this, result.data.user.portrait, registerProfileImage);
                            registerNicknameText.setText(result.data.user.nickName);
                            registerTimeText.setText(DateUtil.formatDate(result.data.user.registerTime, "yyyy.MM.dd")
                                    + " 通过" + result.data.user.getRegisterPlatform() + "注册");
                            registerInfoText.setText("此账号内存在如下数据：" + result.data.user.groupOrderNum + "条团订单,"
                                    + result.data.user.mallOrderNum + "条商城订单," + result.data.user.sendSquareNum + "条广场帖子。");
                            // This branch also tests thirdPart.isNoOrder(). Since thirdPart sits
                            // in the current row here, the icon again marks the third-party
                            // account's row.
                            clearCurrentIcon.setVisibility(result.data.thirdPart.isNoOrder() ? View.GONE : View.VISIBLE);
                            clearRegisterIcon.setVisibility(View.GONE);
                            bindButton.setText(clearCurrentIcon.getVisibility() == View.VISIBLE ?
                                "绑定并清空第三方账号数据" : "绑定当前账号");
                            bindTipContainer.setVisibility(clearCurrentIcon.getVisibility());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back and unbind both just finish the activity without sending any request.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_bind:
                // Dismissing first lets repeated clicks reuse the single dialog instance.
                if (bindFailDialog.isShowing()) bindFailDialog.dismiss();
                bindFailDialog.setTitleText("请确认清空并覆盖操作");
                bindFailDialog.setTipText(bindUserInfoParam.isBindPhone() ? "将要绑定的手机号已在BenBen注册，若继续绑定，" +
                        "当前登录账号用户信息将被清空，该账号下可能含有订单信息，是否继续？" : "将要绑定的账号已在BenBen注册，" +
                        "若继续绑定，该账号用户信息将被清空，该账号下可能含有订单信息，是否继续？");
                bindFailDialog.show();
                // The listener is set after show() and replaced on every click, so only the latest
                // one handles input.
                bindFailDialog.setOnInputFinishListener(new BindFailDialog.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(BindFailDialog dialog, String value) {
                        // Proceeds only when the typed value exactly equals the
                        // str_bind_fail_commit resource. Any other text leaves the dialog open and
                        // shows a toast.
                        if (getResources().getString(R.string.str_bind_fail_commit).equals(value)) {
                            dialog.dismiss();
                            // Phone binding goes to bindMobile, and every other case goes to
                            // bindThirdParty.
                            if (BindPhoneFailActivity.this.bindUserInfoParam.isBindPhone())
                                BindPhoneFailActivity.this.bindMobile();
                            else BindPhoneFailActivity.this.bindThirdParty();
                        } else {
                            ToastUtil.show(BindPhoneFailActivity.this, "请输入正确的提示语'确认覆盖'");
                        }
                    }
                });
                break;
            case R.id.tv_unbind:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定手机号
     */
    private void bindMobile() {
        // This progress dialog stays up through loginAfterBind, because the success path below
        // does not dismiss it.
        showProgressDialog("绑定中..", false);
        // mobile, openId, thirdPartyEnName and unionId come from the intent param, and the final
        // true is also passed for the third-party bind.
        ThirdPartyBindMobileParam requestParam = new ThirdPartyBindMobileParam(bindUserInfoParam.mobile,
                bindUserInfoParam.openId, bindUserInfoParam.thirdPartyEnName, bindUserInfoParam.unionId, true);
        ServiceGenerator.getInstance().createService(UserServices.class).bindUser(requestParam.getHeaders(), requestParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onBindSuccess((CheckSMSResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On failure the dialog closes, the exception message is toasted, and the
                        // user stays on this page.
                        dismissProgressDialog();
                        ToastUtil.show(BindPhoneFailActivity.this, e.getMessage());
                    }

                    // Phone binding is not complete until the login chain finishes, so checkResult
                    // is carried along for its tips text.
                    public void onBindSuccess(final CheckSMSResult checkResult) {
                        loginAfterBind(checkResult);
                    }
                });
    }

    /**
     * 手机绑定成功后自动登陆
     */
    private void loginAfterBind(final CheckSMSResult checkResult) {
        // Clears the cached user before logging in again with the cached third-party login param.
        UserCache.clearUser();
        UserThirdLoginParam userThirdLoginParam = UserCache.getThirdLoginParam();
        ServiceGenerator.getInstance().createService(UserServices.class).registerThirdPartyAccount(userThirdLoginParam.getHeaders(), userThirdLoginParam.getBodyParams())
                .flatMap(new Func1<UserResult, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(UserResult userResult) {
                        // saveUserResult runs before getUserInfo is requested, and its BaseParam
                        // is only built after that save.
                        UserCache.saveUserResult(userResult);
                        return ServiceGenerator.getInstance().createService(UserServices.class).getUserInfo(new BaseParam().getHeaders());
                    }
                }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onUserInfo((UserInfoResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(BindPhoneFailActivity.this, e.getMessage());
                    }

                    public void onUserInfo(final UserInfoResult result) {
                        // The chat login is the last step. Only its success saves the user info,
                        // marks the session logged in, records the analytics sign-in, posts the
                        // event and closes the page.
                        EMUtil.startChat(BindPhoneFailActivity.this, result.data.id, result.data.nickName, new EMUtil.OnEMCallback<String>() {
                            @Override
                            public void onSuccess(String message) {
                                dismissProgressDialog();
                                ToastUtil.show(BindPhoneFailActivity.this, checkResult.data.tips);
                                UserCache.saveUserInfo(result);
                                UserCache.setLoggedIn(true);
                                //友盟登录统计
                                MobclickAgent.onProfileSignIn(result.data.id);
                                // Posts 4130 with a DefaultEvent of 4097, whereas bindThirdParty
                                // posts 4130 with 4145.
                                RxBus.getInstance().post2(4130, new DefaultEvent(4097));
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String error) {
                                // On chat failure the page stays open with a toast and a logged
                                // code and error, even though the bind and login calls have
                                // already succeeded and the user result is saved.
                                dismissProgressDialog();
                                ToastUtil.show(BindPhoneFailActivity.this, "绑定失败");
                                LogUtil.e(AppContext.appTag, "Code = " + code + ",Error = " + error);
                            }
                        });
                    }
                });
    }

    /**
     * 绑定第三方账号
     */
    private void bindThirdParty() {
        // Sends the third-party identity, portrait and nickname from the param, together with the
        // mobile.
        showProgressDialog("绑定中..", false);
        ThirdPartyBindThirdParam requestParam = new ThirdPartyBindThirdParam(bindUserInfoParam.openId,
                bindUserInfoParam.thirdPartyPortrait, bindUserInfoParam.thirdPartyNickName, bindUserInfoParam.thirdPartyEnName,
                bindUserInfoParam.mobile, bindUserInfoParam.unionId, true);
        ServiceGenerator.getInstance().createService(UserServices.class).bindUser(requestParam.getHeaders(), requestParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onBindSuccess((CheckSMSResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(BindPhoneFailActivity.this, e.getMessage());
                    }

                    public void onBindSuccess(final CheckSMSResult checkResult) {
                        // Unlike the phone path, there is no re-login: success dismisses the
                        // dialog, toasts, posts the event and finishes immediately.
                        dismissProgressDialog();
                        ToastUtil.show(BindPhoneFailActivity.this, "绑定成功");
                        RxBus.getInstance().post2(4130, new DefaultEvent(4145));
                        finish();
                    }
                });
    }

}
