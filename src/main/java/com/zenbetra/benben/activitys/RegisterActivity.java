/*
 * Registers a new account from a phone number, SMS code, password and an optional invite code,
 * then signs the user in. The SMS button calls sendSmsCode, whose success starts a countdown that
 * drives onCountTick and onCountFinished to lock and relabel the button. Registration validates
 * the fields, then registerUser chains the register call into a user-info request, starts a chat
 * session through EMUtil, caches the user, and finally checkPreferences either opens interest
 * selection or calls finishOtherActivities. One progress dialog spans this chain and is dismissed
 * at whichever step ends it.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.RegisterParam;
import com.zenbetra.benben.network.model.req.user.SendSmsParam;
import com.zenbetra.benben.network.model.req.user.SendYzm;
import com.zenbetra.benben.network.model.resp.user.PreferenceListResult;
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
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CountDownButtonTimer.OnCountTimerListener {

    private TextView titleView;
    private ImageButton backButton;

    private ClearEditText usernameEdit, yzmEdit, passwordEdit, recommendEdit;

    private CheckBox protocolCheckBox;
    private TextView protocolView, sendYzmView;

    private Button registerButton;

    private CountDownButtonTimer countDownTimer;

    /**
     * Mirrors the protocol checkbox through onCheckedChanged; it starts true, so registration is
     * allowed until the box is unchecked.
     */
    private boolean protocolChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);

        usernameEdit = (ClearEditText) findViewById(R.id.et_username);
        yzmEdit = (ClearEditText) findViewById(R.id.et_yzm);
        passwordEdit = (ClearEditText) findViewById(R.id.et_pwd);
        recommendEdit = (ClearEditText) findViewById(R.id.et_recommend);

        protocolCheckBox = (CheckBox) findViewById(R.id.cb_check);
        protocolView = (TextView) findViewById(R.id.tv_user_protecol);
        registerButton = (Button) findViewById(R.id.btn_register);

        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);

        titleView.setText("注册");

        sendYzmView = (TextView) findViewById(R.id.tv_send_yzm);
        sendYzmView.setOnClickListener(this);

        // 60 is passed as the countdown length; each tick reports the remaining count, shown with
        // an "s" suffix.
        countDownTimer = new CountDownButtonTimer(60L, this);
        protocolCheckBox.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_send_yzm:

                // Only emptiness is checked; the trimmed text is sent with no format check on the
                // number.
                String username = usernameEdit.getText().toString().trim();

                KeyBoardUtil.hideKeyboard(usernameEdit, this);

                if (TextUtils.isEmpty(username)) {
                    ToastUtil.show(this, "手机号不能为空");
                    return;
                }

                sendSmsCode(username);

                break;

            case R.id.btn_register:

                KeyBoardUtil.hideKeyboard(usernameEdit, this);

                String uname = usernameEdit.getText().toString().trim();
                String yzm = yzmEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String recommend = recommendEdit.getText().toString().trim();

                // Checks run in this order and the first failure shows its toast and stops, e.g.
                // an unchecked protocol box is reported even when every field is empty.
                if (!protocolChecked) {
                    ToastUtil.show(this, "您还没有勾选用户协议");
                    return;
                }

                if (TextUtils.isEmpty(uname)) {
                    ToastUtil.show(this, "手机号不能为空");
                    return;
                }

                if (TextUtils.isEmpty(yzm)) {
                    ToastUtil.show(this, "验证码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(this, "登录密码不能为空");
                    return;
                }

                // Length is tested on the trimmed password, so leading or trailing spaces do not
                // count.
                if (!StrUtil.isLengthInRange(8, 16, password)) {
                    ToastUtil.show(this, "密码长度为8-16位");
                    return;
                }

                registerUser(uname, password, yzm, recommend);

                break;

            case R.id.imgbtn_back:
                finish();
                break;

            case R.id.tv_user_protecol:
                openActivity(UserProtecolActivity.class);
                break;

        }

    }

    /**
     * Requests a registration SMS code, its purpose given as the REGISTER constant's name. Only a
     * successful response starts the countdown, so a failed request leaves the button enabled for
     * another try.
     */
    private void sendSmsCode(String username) {
        showProgressDialogWithCancel("加载中...", false);
        SendSmsParam param = new SendSmsParam(username, SendYzm.REGISTER.name());

        // Whatever retries RetryWhenNetworkException allows resubscribe to the whole chain above
        // it, so the request is sent again.
        ServiceGenerator.getInstance()
                .createService(UserServices.class)
                .sendSms(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The response is cast to Void, so nothing from its content is used.
                        showCountdown((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(RegisterActivity.this, e.getMessage());
                    }

                    public void showCountdown(Void result) {
                        dismissProgressDialog();
                        countDownTimer.start();
                    }

                });
    }

    /**
     * Registers, then loads the profile, and only treats the user as logged in after
     * EMUtil.startChat succeeds. The progress dialog opened here stays up through checkPreferences
     * on success and is closed by each failure branch.
     */
    private void registerUser(String mobile, String password, String validateCode, String invite) {

        showProgressDialogWithCancel("注册中...", false);
        RegisterParam param = new RegisterParam(mobile, password, validateCode, invite);

        // register, then load the user's info with the new session
        Observable<UserInfoResult> source = ServiceGenerator.getInstance()
                .createService(UserServices.class)
                .register(param.getHeaders(), param.getBodyParams())
                .flatMap(new Func1<UserResult, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(UserResult result) {
                        // The register result is cached first, and getUserInfo's headers are
                        // created inside flatMap after that write rather than when the chain is
                        // assembled.
                        UserCache.saveUserResult(result);
                        return ServiceGenerator.getInstance()
                                .createService(UserServices.class)
                                .getUserInfo(new BaseParam().getHeaders());
                    }
                });

        // A retry resubscribes to source, so both register and getUserInfo run again.
        source.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUserInfo((UserInfoResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(RegisterActivity.this, e.getMessage());
                    }

                    public void handleUserInfo(final UserInfoResult info) {

                        // A null result closes the dialog and shows a toast.
                        if (info != null) {

                            EMUtil.startChat(RegisterActivity.this, info.data.id, info.data.nickName, new EMUtil.OnEMCallback<String>() {
                                @Override
                                public void onSuccess(String s) {

                                    // Profile, logged-in flag and analytics sign-in are recorded
                                    // only after the chat session starts; if it fails, only the
                                    // earlier saveUserResult write remains.
                                    UserCache.saveUserInfo(info);
                                    UserCache.setLoggedIn(true);

                                    MobclickAgent.onProfileSignIn(info.data.id);

                                    // The bus event is posted before checkPreferences, which is
                                    // still needed to close the dialog.
                                    RxBus.getInstance().post2(4130, new DefaultEvent(4098));
                                    checkPreferences();
                                }

                                @Override
                                public void onFailed(int code, String error) {
                                    dismissProgressDialog();
                                    ToastUtil.show(RegisterActivity.this, "注册失败,请重试!");
                                    LogUtil.e(AppContext.appTag, "Code = " + code + ",Error = " + error);
                                }
                            });

                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(RegisterActivity.this, "注册失败,请重试!");
                        }
                    }

                });
    }

    /**
     * Decides where the new user goes next; the progress dialog is closed in both outcomes.
     */
    private void checkPreferences() {

        ServiceGenerator.getInstance()
                .createService(UserServices.class)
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
                        dismissProgressDialog();
                        // A failed lookup is handled like preferences already written: no interest
                        // screen, just finishOtherActivities.
                        AppContext.getInstance().getLifecycleHandler().finishOtherActivities();
                    }

                    public void handlePreferences(PreferenceListResult result) {

                        dismissProgressDialog();

                        // A missing result or data counts as not written, so the interest screen
                        // opens, e.g. a null data field behaves like isWritePreference() returning
                        // false.
                        if (!(result != null && result.data != null && result.data.isWritePreference())) {
                            openActivity(SelectInterestActivity.class);
                        } else {
                            AppContext.getInstance().getLifecycleHandler().finishOtherActivities();
                        }

                    }

                });
    }

    @Override
    public void onCountTick(long remaing) {

        // Keeps the button disabled and grey for the whole countdown, so no second code can be
        // requested until onCountFinished.
        sendYzmView.setEnabled(false);
        sendYzmView.setBackgroundResource(R.drawable.bg_box_gray2);
        sendYzmView.setTextColor(Color.parseColor("#FFFFFF"));
        sendYzmView.setText((remaing) + "s");

    }

    @Override
    public void onCountFinished() {
        // Restores the enabled look and the original label.
        sendYzmView.setEnabled(true);
        sendYzmView.setBackgroundResource(R.drawable.bg_box_25_white_4d7060);
        sendYzmView.setTextColor(Color.parseColor("#4D7060"));
        sendYzmView.setText("获取验证码");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.protocolChecked = isChecked;
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no further tick or finish callback touches
        // sendYzmView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

}
