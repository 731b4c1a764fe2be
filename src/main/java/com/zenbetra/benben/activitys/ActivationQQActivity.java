/*
 * Binds a QQ number to the current user. The user types a verification code, and the code is sent
 * together with the new key taken from the intent extras. On success, the cached user info takes
 * the new QQ number, an RxBus event is posted, and the screen finishes. When BUNDLE_STR_KEY holds
 * RegisterActivity's class name, the screen acts as a guide step after registration. In that mode
 * the back button is hidden, a skip link leads to MainActivity, and a successful bind also opens
 * MainActivity.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.text.Editable;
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
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.user.BindingQQParam;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 绑定QQ号
 */

public class ActivationQQActivity extends BaseActivity implements View.OnClickListener,
        ClearEditText.OnTextChangeListener {

    /**
     * Bound in initView; onClick tells the three clickable views apart by their ids.
     */
    private ImageButton backButton;
    private TextView titleView;
    private ClearEditText inputView;
    private Button checkButton;
    private TextView otherText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_qq);
        initView();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        inputView = (ClearEditText) findViewById(R.id.et_input);
        checkButton = (Button) findViewById(R.id.btn_check);
        otherText = (TextView) findViewById(R.id.tv_other);

        otherText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        titleView.setText("绑定QQ");

        inputView.setListener(this);

        // Without extras, the screen keeps the plain bind layout and skips the guide-mode setup.
        Bundle extras = getIntent().getExtras();
        if (null == extras) {
            return;
        }

        // extras.get returns an Object; a missing key gives null, so equals is false and the
        // normal layout stays.
        if (RegisterActivity.class.getName().equals(extras.get("BUNDLE_STR_KEY"))) {
            backButton.setVisibility(View.GONE);
            titleView.setText("引导");
            otherText.setText("跳过");
            otherText.setVisibility(View.VISIBLE);
        }
    }


    /******************
     * Override methods
     ******************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_other:
                // The skip link goes to the main screen without sending any bind request.
                openActivity(MainActivity.class);
                break;
            case R.id.btn_check:
                // Trimmed before the empty check, so input made only of spaces is rejected with a
                // toast.
                String verifyCode = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show(this, "验证码不能为空");
                    return;
                }
                bindQq(verifyCode);
                break;
        }
    }

    /******************
     * General methods
     ******************/

    private void bindQq(final String verifyCode) {
        // Without extras, no dialog is shown and no request is sent.
        final Bundle extras = getIntent().getExtras();
        if (null == extras) {
            return;
        }
        // Sent as the new key and, on success, stored as the cached qqNumber; it is null when the
        // extra is absent.
        final String newKey = extras.getString("BUNDLE_STR_NEW_KEY");
        // Dismissed in both onHttpError and onBindSuccess.
        showProgressDialogWithCancel("验证中...", false);
        BindingQQParam param = new BindingQQParam(newKey, verifyCode);
        // bindToLifecycle ties the request to this activity's lifecycle. Work runs on the io
        // scheduler and results arrive on the main thread so the UI can be touched.
        // RetryWhenNetworkException decides on retries before an error reaches onHttpError.
        ServiceGenerator.getInstance().createService(UserServices.class)
                .bindQq(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The response is cast to Void, and onBindSuccess does not read its body.
                        onBindSuccess((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(ActivationQQActivity.this, e.getMessage());
                    }

                    public void onBindSuccess(Void o) {
                        dismissProgressDialog();
                        UserInfoResult userInfo = UserCache.getUserInfo();
                        // Updates the cached user info locally, so the new QQ number shows without
                        // fetching the profile again.
                        userInfo.data.qqNumber = newKey;
                        UserCache.saveUserInfo(userInfo);
                        RxBus.getInstance().post2(4130, new DefaultEvent(4114));
                        ToastUtil.show(ActivationQQActivity.this, "绑定成功");
                        // The same register-flow check as in initView: coming from registration,
                        // the user goes on to MainActivity, and the screen finishes in both cases.
                        if (RegisterActivity.class.getName().equals(extras.get("BUNDLE_STR_KEY"))) {
                            openActivity(MainActivity.class);
                        }
                        finish();
                    }
                });
    }

    /**************
     * Listeners
     **************/

    @Override
    public void onTextChanged2(ClearEditText v, CharSequence s, int start, int before, int count) {
        // Runs on every text change, passing the field to StrUtil.stripWhitespace.
        StrUtil.stripWhitespace(v);
    }

    /**
     * Nothing is needed after the text changes, because onTextChanged2 already handles each
     * change.
     */
    @Override
    public void onAfterTextChanged(ClearEditText v, Editable s) {

    }
}
