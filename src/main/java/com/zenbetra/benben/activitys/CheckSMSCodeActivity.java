/*
 * Verifies an SMS code for one of three flows, chosen by a CheckSMSType name passed in the launch
 * extras: BIND_PHONE, BIND_THIRD or UNBIND_THIRD. The type sets the title, the button text,
 * whether the phone number is typed or shown read-only, and which SMS template sendSmsCode
 * requests. On submit, each flow chains network calls, and each success handler starts the next
 * stage. Both bind flows first run a check call whose true result sends the user to
 * BindPhoneFailActivity. BIND_PHONE can then go on to third-party registration, a user-info fetch
 * and chat sign-in. Every flow ends with a toast, another activity or an RxBus event, usually
 * followed by finish, and the send button is locked by a countdown after each accepted send.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CheckSMSParam;
import com.zenbetra.benben.model.CheckSMSType;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.GetBothOfBindUserInfoParam;
import com.zenbetra.benben.network.model.req.user.SendSmsParam;
import com.zenbetra.benben.network.model.req.user.SendYzm;
import com.zenbetra.benben.network.model.req.user.ThirdPartyBindMobileParam;
import com.zenbetra.benben.network.model.req.user.ThirdPartyBindThirdParam;
import com.zenbetra.benben.network.model.req.user.UnBindThirdParam;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.user.CheckSMSResult;
import com.zenbetra.benben.network.model.resp.user.CheckUserThirdPartResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.CountDownButtonTimer;
import com.zenbetra.benben.utils.EMUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckSMSCodeActivity extends BaseActivity implements View.OnClickListener, CountDownButtonTimer.OnCountTimerListener {

    private ImageButton backButton;
    /**
     * mobileEdit is shown only in BIND_PHONE mode. In the other modes the number comes from the
     * read-only mobileView instead.
     */
    private ClearEditText mobileEdit, codeEdit;
    private TextView sendCodeView, titleView, mobileView;
    private Button doneButton;
    private CountDownButtonTimer countDownTimer;
    /**
     * Serializable extra under "BUNDLE_OBJ". It supplies the displayed mobile and the third-party
     * identifiers for BIND_THIRD and UNBIND_THIRD. setup reads it unconditionally, and submit does
     * nothing when it is null, whatever the mode.
     */
    private CheckSMSParam checkParam;
    /**
     * Decides which request chain submit and sendSmsCode use.
     */
    private CheckSMSType checkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sms_code);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {

        backButton = findViewById(R.id.imgbtn_back);
        mobileEdit = findViewById(R.id.et_username);
        codeEdit = findViewById(R.id.et_yzm);
        doneButton = findViewById(R.id.btn_done);
        titleView = findViewById(R.id.tv_title);
        mobileView = findViewById(R.id.tv_mobile);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        sendCodeView = findViewById(R.id.tv_send_yzm);
        sendCodeView.setOnClickListener(this);

        // Built with 60 here, but it only starts once the server has accepted an SMS send.
        countDownTimer = new CountDownButtonTimer(60, this);

        Bundle bundle = getIntent().getExtras();
        String checkType = bundle.getString("BUNDLE_STR_KEY");
        checkParam = (CheckSMSParam) bundle.getSerializable("BUNDLE_OBJ");
        // Enum.valueOf throws IllegalArgumentException if the extra names no constant, so the
        // caller must pass an exact constant name.
        this.checkType = CheckSMSType.valueOf(checkType);

        titleView.setText(this.checkType.getTitle());
        doneButton.setText(this.checkType.getCommitBtnText());
        // BIND_PHONE shows the editable phone field and hides the fixed number. Every other type
        // does the reverse.
        mobileView.setVisibility(this.checkType.equals(CheckSMSType.BIND_PHONE)
                ? View.GONE : View.VISIBLE);
        mobileEdit.setVisibility(this.checkType.equals(CheckSMSType.BIND_PHONE)
                ? View.VISIBLE : View.GONE);
        // Filled in every mode, even when hidden, so checkParam must always carry a mobile value.
        mobileView.setText(checkParam.mobile);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            KeyBoardUtil.hideKeyboard(mobileEdit, CheckSMSCodeActivity.this);
            String inputPhone = this.mobileEdit.getText().toString().trim();
            String defaultPhone = this.mobileView.getText().toString().trim();
            // Only BIND_PHONE uses typed input. For example, in UNBIND_THIRD mode with
            // checkParam.mobile as the displayed text, that text is the target and anything typed
            // in mobileEdit is ignored.
            String target = CheckSMSType.BIND_PHONE.equals(this.checkType) ? inputPhone : defaultPhone;
            String smsCode = this.codeEdit.getText().toString().trim();
            // The phone is checked before the code, so when both are empty only the phone message
            // appears.
            if (TextUtils.isEmpty(target)) {
                ToastUtil.show(CheckSMSCodeActivity.this, "手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.show(CheckSMSCodeActivity.this, "验证码不能为空");
                return;
            }
            submit(target, smsCode);
        } else if (id == R.id.imgbtn_back) {
            finish();
        } else if (id == R.id.tv_send_yzm) {
            KeyBoardUtil.hideKeyboard(mobileEdit, CheckSMSCodeActivity.this);
            String inputPhone = this.mobileEdit.getText().toString().trim();
            String defaultPhone = this.mobileView.getText().toString().trim();
            // Uses the same target choice as submit, so the code is sent to the same number that
            // will be verified.
            String target = CheckSMSType.BIND_PHONE.equals(this.checkType) ? inputPhone : defaultPhone;
            if (TextUtils.isEmpty(target)) {
                ToastUtil.show(CheckSMSCodeActivity.this, "手机号不能为空");
                return;
            }
            sendSmsCode(target);
        }
    }

    /**
     * Dispatches on checkType. A type that matches none of the three branches makes no request.
     */
    private void submit(final String mobile, final String smsCode) {

        if (checkParam == null) return;

        if (CheckSMSType.BIND_PHONE.equals(checkType)) {

            bindPhone(mobile, smsCode);

        } else if (CheckSMSType.BIND_THIRD.equals(checkType)) {

            bindThirdAccount(mobile, smsCode);

        } else if (CheckSMSType.UNBIND_THIRD.equals(checkType)) {

            unbindThird(mobile, smsCode);

        }
    }

    /**
     * First stage of BIND_THIRD, built from checkParam. The progress dialog opened here stays up
     * through bindThirdWithPhone and is dismissed by that method's handlers.
     */
    private void bindThirdAccount(final String mobile, final String smsCode) {
        ThirdPartyBindMobileParam param = new ThirdPartyBindMobileParam(mobile, smsCode, checkParam.openId, checkParam.thirdPartyEnName, checkParam.unionId);
        showProgressDialogWithCancel("绑定中...", false);
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .checkUserThirdPart(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CheckUserThirdPartResult>() {
                    @Override
                    public void onNext(CheckUserThirdPartResult checkUserThirdPartResult) {
                        handleBindThirdCheck(checkUserThirdPartResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(CheckSMSCodeActivity.this, e.getMessage());
                    }

                    public void handleBindThirdCheck(CheckUserThirdPartResult result) {
                        // A true result stops the flow: the third-party profile from checkParam
                        // goes to BindPhoneFailActivity and this screen closes. A false result
                        // continues to the actual bind call.
                        if (result.data) { // 手机号已经被绑定
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BUNDLE_OBJ", new GetBothOfBindUserInfoParam(checkParam.openId, checkParam.unionId, checkParam.thirdPartyPortrait, checkParam.thirdPartyEnName, checkParam.thirdPartyNickName));
                            openActivityWithExtras(BindPhoneFailActivity.class, bundle);
                            finish();
                        } else {
                            bindThirdWithPhone(mobile, smsCode);
                        }
                    }
                });
    }

    /**
     * First stage of BIND_PHONE. It takes the third-party identity from UserCache, not checkParam.
     * If no login parameters are cached, the method returns without a dialog, a request or a
     * message.
     */
    private void bindPhone(final String mobile, final String smsCode) {
        final UserThirdLoginParam thirdLoginParam = UserCache.getThirdLoginParam(); // 获取联合登录的信息
        if (thirdLoginParam != null) {
            showProgressDialogWithCancel("绑定中...", false);
            ThirdPartyBindMobileParam param = new ThirdPartyBindMobileParam(mobile, smsCode, thirdLoginParam.openId, thirdLoginParam.thirdPartyEnName, thirdLoginParam.unionId);
            ServiceGenerator
                    .getInstance()
                    .createService(UserServices.class)
                    .checkUserMobileThirdPart(param.getHeaders(), param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<CheckUserThirdPartResult>() {
                        @Override
                        public void onNext(CheckUserThirdPartResult checkUserThirdPartResult) {
                            handleBindPhoneCheck(checkUserThirdPartResult);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(CheckSMSCodeActivity.this, e.getMessage());
                        }

                        public void handleBindPhoneCheck(CheckUserThirdPartResult result) {
                            if (result.data) {
                                Bundle bundle = new Bundle();
                                // Unlike the BIND_THIRD path, only the phone number is forwarded
                                // to the failure screen.
                                bundle.putSerializable("BUNDLE_OBJ", new GetBothOfBindUserInfoParam(mobile));
                                openActivityWithExtras(BindPhoneFailActivity.class, bundle);
                                finish();
                            } else {
                                bindPhoneForLogin(thirdLoginParam, mobile, smsCode);
                            }
                        }
                    });
        }
    }

    /**
     * Calls bindUser with the same parameter shape used by the check. The dialog opened in
     * bindPhone stays visible until one of the branches below closes it.
     */
    private void bindPhoneForLogin(final UserThirdLoginParam thirdLoginParam, final String mobile, final String smsCode) {
        ThirdPartyBindMobileParam param = new ThirdPartyBindMobileParam(mobile, smsCode, thirdLoginParam.openId, thirdLoginParam.thirdPartyEnName, thirdLoginParam.unionId);
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .bindUser(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CheckSMSResult>() {
                    @Override
                    public void onNext(CheckSMSResult checkSMSResult) {
                        handleBindPhoneLogin(checkSMSResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(CheckSMSCodeActivity.this, e.getMessage());
                    }

                    public void handleBindPhoneLogin(CheckSMSResult result) {
                        // An account without a password is sent to SetPwdActivity with the phone
                        // number. Otherwise the dialog stays up while signInAfterBind logs in.
                        if (result.data.isNeedSetPwd) { // 未设置密码
                            dismissProgressDialog();
                            ToastUtil.show(CheckSMSCodeActivity.this, result.data.tips);
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_STR_KEY", mobile);
                            openActivityWithExtras(SetPwdActivity.class, bundle);
                            finish();
                        } else { // 已经设置密码, 登录IM，获取用户信息
                            signInAfterBind(thirdLoginParam, result);
                        }
                    }
                });
    }

    /**
     * Unbind is a single request with no check stage. Its result carries no body, so reaching
     * onNext counts as success.
     */
    private void unbindThird(final String mobile, final String smsCode) {
        showProgressDialogWithCancel("解绑中...", false);
        UnBindThirdParam param = new UnBindThirdParam(mobile, smsCode, checkParam.openId, checkParam.thirdPartyEnName, checkParam.unionId);
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .unbindUser(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        handleUnbindResult(aVoid);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(CheckSMSCodeActivity.this, e.getMessage());
                    }

                    public void handleUnbindResult(Void param) {
                        dismissProgressDialog();
                        ToastUtil.show(CheckSMSCodeActivity.this, "解绑成功");
                        // The local record of this binding is removed by provider name only after
                        // the server confirms.
                        UserCache.removeThirdPartyBinding(CheckSMSCodeActivity.this, checkParam.thirdPartyEnName);
                        // Posts DefaultEvent(4145) with 4130 through post2, the same pair that
                        // bindThirdWithPhone posts.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4145));
                        finish();
                    }
                });
    }

    /**
     * Second stage of BIND_THIRD. It sends the full third-party profile from checkParam together
     * with the verified phone and code.
     */
    private void bindThirdWithPhone(final String mobile, final String smsCode) {
        ThirdPartyBindThirdParam param = new ThirdPartyBindThirdParam(checkParam.openId, checkParam.thirdPartyPortrait, checkParam.thirdPartyNickName, checkParam.thirdPartyEnName, mobile, smsCode, checkParam.unionId);
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .bindUser(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CheckSMSResult>() {
                    @Override
                    public void onNext(CheckSMSResult result) {
                        handleBindThirdWithPhone(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(CheckSMSCodeActivity.this, e.getMessage());
                    }

                    public void handleBindThirdWithPhone(CheckSMSResult result) {
                        dismissProgressDialog();
                        ToastUtil.show(CheckSMSCodeActivity.this, "绑定成功");
                        RxBus.getInstance().post2(4130, new DefaultEvent(4145));
                        finish();
                    }
                });
    }

    /**
     * Cached user data is cleared before the chain starts. Inside flatMap, the registration result
     * is saved before the BaseParam headers for getUserInfo are built. Because retryWhen sits
     * after flatMap, a retry resubscribes from the registration call, not just from the user-info
     * fetch.
     */
    private void signInAfterBind(final UserThirdLoginParam thirdLoginParam, final CheckSMSResult checkResult) {
        UserCache.clearUser(); // 清除之前的缓存
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .registerThirdPartyAccount(thirdLoginParam.getHeaders(), thirdLoginParam.getBodyParams())
                .flatMap(new Func1<UserResult, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(UserResult userResult) {
                        UserCache.saveUserResult(userResult);
                        return ServiceGenerator
                                .getInstance()
                                .createService(UserServices.class)
                                .getUserInfo(new BaseParam().getHeaders());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<UserInfoResult>() {
                    @Override
                    public void onNext(UserInfoResult userInfoResult) {
                        handleUserInfo(userInfoResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(CheckSMSCodeActivity.this, e.getMessage());
                    }

                    public void handleUserInfo(final UserInfoResult result) {
                        // A null user-info result ends the flow with a failure toast and no
                        // sign-in attempt.
                        if (result != null) {
                            // The user info, the logged-in flag, analytics sign-in and the 4097
                            // event happen only after chat sign-in succeeds. If it fails, the
                            // registration result saved earlier stays cached, but user info is not
                            // saved and the logged-in flag is not set.
                            EMUtil.startChat(CheckSMSCodeActivity.this, result.data.id, result.data.nickName, new EMUtil.OnEMCallback<String>() {
                                @Override
                                public void onSuccess(String arg0) {
                                    dismissProgressDialog();
                                    // Shows the tips text from the earlier bind response, not from
                                    // the user-info response.
                                    ToastUtil.show(CheckSMSCodeActivity.this, checkResult.data.tips);
                                    UserCache.saveUserInfo(result);
                                    UserCache.setLoggedIn(true); // 设置登录成功过
                                    MobclickAgent.onProfileSignIn(result.data.id); // 统计
                                    RxBus.getInstance().post2(4130, new DefaultEvent(4097));
                                    finish();
                                }

                                @Override
                                public void onFailed(int code, String error) {
                                    dismissProgressDialog();
                                    ToastUtil.show(CheckSMSCodeActivity.this, "绑定失败");
                                    LogUtil.e(AppContext.appTag, "Code = " + code + ",Error = " + error);
                                }
                            });
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(CheckSMSCodeActivity.this, "绑定失败");
                        }
                    }
                });
    }

    private void sendSmsCode(final String mobile) {
        showProgressDialogWithCancel("加载中...", false);
        // Both bind types request the USER_BIND template. Every other type, in practice
        // UNBIND_THIRD, requests USER_UNTIE.
        String type = CheckSMSType.BIND_PHONE.equals(checkType) || CheckSMSType.BIND_THIRD.equals(checkType) ? SendYzm.USER_BIND.name() : SendYzm.USER_UNTIE.name();
        SendSmsParam param = new SendSmsParam(mobile, type);
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .sendSms(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        handleSendResult(aVoid);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(CheckSMSCodeActivity.this, e.getMessage());
                    }

                    public void handleSendResult(Void result) {
                        dismissProgressDialog();
                        // The countdown starts only after a successful send. A failed send leaves
                        // the button enabled for another try.
                        countDownTimer.start();
                    }
                });
    }

    @Override
    public void onCountTick(long millisUntilFinished) {
        sendCodeView.setEnabled(false);
        sendCodeView.setBackgroundResource(R.drawable.bg_box_gray2);
        sendCodeView.setTextColor(Color.parseColor("#FFFFFF"));
        sendCodeView.setText((millisUntilFinished) + "s");
    }

    @Override
    public void onCountFinished() {
        // Restores the enabled state, the original styling and the original label so another code
        // can be requested.
        sendCodeView.setEnabled(true);
        sendCodeView.setBackgroundResource(R.drawable.bg_box_25_white_4d7060);
        sendCodeView.setTextColor(Color.parseColor("#4D7060"));
        sendCodeView.setText("获取验证码");
    }

    @Override
    protected void onDestroy() {
        UMShareAPI.get(this).release();
        // The timer is cancelled and cleared before super.onDestroy.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
