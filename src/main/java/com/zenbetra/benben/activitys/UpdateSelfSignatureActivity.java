/*
 * Screen for editing the user's personal signature. Setup binds the title bar, registers the
 * activity as the input's TextWatcher, prefills the input from cached user info when present and
 * shows the keyboard. A counter shows the trimmed length against 20 as the user types. Save
 * rejects blank input and sends the trimmed signature. On success the signature is written into
 * the cached profile and saved, an RxBus event is posted and the screen closes. The keyboard is
 * hidden whenever the screen pauses.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.user.UpdateSignatureParam;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateSelfSignatureActivity extends BaseActivity implements TextWatcher, View.OnClickListener
{
    private ImageButton backButton;
    private TextView titleView;
    private TextView rightTitleView;
    /**
     * Counter text of the form "7/20", updated in onTextChanged.
     */
    private TextView limitView;
    private EditText etInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_self_signature);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded()
    {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        limitView = (TextView) findViewById(R.id.tv_limit);
        rightTitleView = (TextView) findViewById(R.id.tv_other);
        etInput = (EditText) findViewById(R.id.et_input);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rightTitleView.setText("保存");
        rightTitleView.setTextColor(getResources().getColor(R.color.color_d2a475));
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
        titleView.setText("修改签名");
        // Registered before setText below, so prefilling the cached signature also updates the
        // counter.
        etInput.addTextChangedListener(this);
        final UserInfoResult userInfoResult = UserCache.getUserInfo();
        // Prefill only when cached info exists; otherwise the field starts empty and the counter
        // keeps its initial text.
        if (userInfoResult != null)
        {
            etInput.setText(userInfoResult.data.signature);
        }
        // Keyboard is shown and the input is focused right away, so the user can start typing
        // without tapping.
        KeyBoardUtil.showKeyboard(etInput, this);
        etInput.requestFocus();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hiding on pause stops the keyboard from staying open over the next screen or after
        // leaving.
        KeyBoardUtil.hideKeyboard(etInput, this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imgbtn_back:
            {
                this.finish();
            }
            break;
            case R.id.tv_other:
            {
                // Trimmed, so a signature made only of spaces is rejected and spaces at the ends
                // are never sent.
                final String signature = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(signature))
                {
                    ToastUtil.show(this, "输入的内容不能为空");
                    return;
                }
                updateSignature(signature);
            }
            break;
        }
    }

    /**
     * Sends only the signature; on success only the signature field of the cached profile changes,
     * and cached user info must be non-null at that point.
     */
    private void updateSignature(final String signature)
    {
        this.showProgressDialogWithCancel("修改中...", false);
        UpdateSignatureParam updateSignatureParam = new UpdateSignatureParam(signature);
        ServiceGenerator.getInstance().createService(UserServices.class)
                .updateSignature(updateSignatureParam.getHeaders(), updateSignatureParam.getBodyParams())
                .compose(this.<Void>bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>()
                {
                    @Override
                    public void onNext(Void data)
                    {
                        dismissProgressDialog();
                        final UserInfoResult userInfoResult = UserCache.getUserInfo();
                        userInfoResult.data.signature = signature;
                        UserCache.saveUserInfo(userInfoResult);
                        // Same event codes as the nickname screen, posted after the cache is saved
                        // so readers see the new signature.
                        RxBus.getInstance().post2(0x1022, new DefaultEvent(0x1001));
                        UpdateSelfSignatureActivity.this.finish();
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e)
                    {
                        // Unlike the success path, the toast is shown before the dialog is
                        // dismissed; both run on the main thread.
                        ToastUtil.show(UpdateSelfSignatureActivity.this, e.getMessage());
                        dismissProgressDialog();
                    }
                });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Counts the trimmed text, so "  hi " gives "2/20"; this method only displays the count
        // and does not cut the text at 20.
        final String trim = s.toString().trim();
        final int size = !TextUtils.isEmpty(trim) ? trim.length() : 0;
        limitView.setText(size + "/" + 20);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
