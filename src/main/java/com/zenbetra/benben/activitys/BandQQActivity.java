/*
 * Collects a QQ number, submits it to the user service and, on success, opens ActivationQQActivity
 * with that number. onCreate inflates the layout and then wires the views, and onClick routes the
 * back, submit and skip taps. bindQQ runs the request off the main thread and handles its result
 * back on the main thread. When launched from RegisterActivity, the screen swaps its back button
 * for a skip link to MainActivity. Every text change strips whitespace from the field.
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
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.user.SendEmalParam;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * QQ配置页面
 */
public class BandQQActivity extends BaseActivity implements View.OnClickListener, ClearEditText.OnTextChangeListener {


    private ImageButton backButton;
    private Button sendButton;
    private TextView titleView;
    private TextView skipView;
    private ClearEditText qqInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_qq);
        refreshTokenIfNeeded();
    }

    /**
     * Despite its name, this only looks up views and attaches listeners, so it must run after
     * setContentView or findViewById finds nothing.
     */
    private void refreshTokenIfNeeded() {
        backButton = ((ImageButton) findViewById(R.id.imgbtn_back));
        titleView = ((TextView) findViewById(R.id.tv_title));
        qqInput = ((ClearEditText) findViewById(R.id.et_input));
        sendButton = (Button) findViewById(R.id.btn_send);
        skipView = ((TextView) findViewById(R.id.tv_other));

        skipView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        titleView.setText("绑定QQ");
        qqInput.setListener(this);

        // 注册过来跳过
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Registration mode applies only when the launcher stored RegisterActivity's class
            // name under BUNDLE_STR_KEY. Back is then hidden, so the user can only submit or skip
            // forward.
            if (RegisterActivity.class.getName().equals(extras.get("BUNDLE_STR_KEY"))) {
                backButton.setVisibility(View.GONE);
                titleView.setText("引导");
                skipView.setText("跳过");
                skipView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                this.finish();
                break;
            case R.id.btn_send: //发送邮件
                KeyBoardUtil.hideKeyboard(qqInput, this);
                // Trimming first means input made only of spaces counts as empty and is rejected
                // before any request is sent.
                final String qq = qqInput.getText().toString().trim();
                if (TextUtils.isEmpty(qq)) {
                    ToastUtil.show(this, "qq号码不能为空");
                } else {
                    bindQQ(qq);
                }
                break;
            case R.id.tv_other: //跳过
                this.openActivity(MainActivity.class);
                break;
        }
    }

    private void bindQQ(final String qq) {
        showProgressDialog("发送中...");
        SendEmalParam emalParam = new SendEmalParam(qq);
        // The request is bound to the activity lifecycle and sent on an IO thread, and its
        // callbacks are delivered on the main thread so they can touch views.
        // RetryWhenNetworkException decides when a failed call is retried.
        ServiceGenerator.getInstance().createService(UserServices.class)
                .sendEmail(emalParam.getHeaders(), emalParam.getBodyParams())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The payload is cast to Void and never read. Success alone triggers
                        // navigation.
                        handleSuccess((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On HTTP failure the dialog is closed and the message is only logged, so
                        // the user stays on this screen with the input unchanged.
                        BandQQActivity.this.dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void handleSuccess(Void result) {
                        BandQQActivity.this.dismissProgressDialog();
                        Bundle bundle;
                        // Reusing the incoming extras carries BUNDLE_STR_KEY from registration
                        // into the next screen, alongside the new key holding the QQ number.
                        if (BandQQActivity.this.getIntent().getExtras() == null) {
                            bundle = new Bundle();
                        } else {
                            bundle = BandQQActivity.this.getIntent().getExtras();
                        }
                        bundle.putString("BUNDLE_STR_NEW_KEY", qq);
                        BandQQActivity.this.openActivityWithExtras(ActivationQQActivity.class, bundle);
                        // Finishing here means backing out of the activation screen does not
                        // return to this form.
                        BandQQActivity.this.finish();
                    }
                });
    }

    /**
     * Left empty because the listener interface requires it. The whitespace filtering is done in
     * onTextChanged2 instead.
     */
    @Override
    public void onAfterTextChanged(ClearEditText editText, Editable s) {

    }

    @Override
    public void onTextChanged2(ClearEditText editText, CharSequence s, int start, int before, int count) {
        // Runs on every edit, so pasted or typed spaces never remain in the number that is later
        // submitted.
        StrUtil.stripWhitespace(editText);
    }

}
