/*
 * Screen for resetting the password with a phone number and an SMS code. Tapping the send-code
 * text checks the phone and asks the server to send a code for the MODIFY_PASSWORD purpose. On
 * success it starts a countdown whose tick and finish callbacks disable and then restore that
 * text. Tapping done checks phone, code and an 8–16 character password, posts them to the
 * set-password endpoint, and closes on success. Requests run on the io scheduler with results on
 * the main thread, bound to the activity lifecycle; HTTP errors show the message as a toast. The
 * timer is cancelled in onDestroy.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.user.SendSmsParam;
import com.zenbetra.benben.network.model.req.user.SendYzm;
import com.zenbetra.benben.network.model.req.user.SettingPasswordParam;
import com.zenbetra.benben.network.model.resp.user.SettingPasswordResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.CountDownButtonTimer;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, CountDownButtonTimer.OnCountTimerListener
{

    private ImageButton btnBack;
    private ClearEditText etUserName, etInputYzm, etPwd;
    private Button btnOk;
    private TextView tvSendYzm;
    /**
     * Created once during setup and started again after each successful SMS send; this activity
     * gets its callbacks through OnCountTimerListener, and onDestroy cancels and nulls it.
     */
    private CountDownButtonTimer countDownButtonTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        refreshTokenIfNeeded();
    }

    /**
     * Binds views and click listeners after setContentView; all three clickable views route to
     * onClick.
     */
    private void refreshTokenIfNeeded()
    {
        btnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        etUserName = (ClearEditText) findViewById(R.id.et_username);
        etInputYzm = (ClearEditText) findViewById(R.id.et_yzm);
        etPwd = (ClearEditText) findViewById(R.id.et_pwd);
        btnOk = (Button) findViewById(R.id.btn_done);

        btnBack.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        tvSendYzm = (TextView) findViewById(R.id.tv_send_yzm);
        tvSendYzm.setOnClickListener(this);
        // Built with 60L; each tick shows the remaining value followed by "s".
        countDownButtonTimer = new CountDownButtonTimer(60L, this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_done:
            {
                // The keyboard is hidden before any check, so it closes whether validation fails
                // or the request is sent.
                KeyBoardUtil.hideKeyboard(etUserName, this);
                String phone = etUserName.getText().toString().trim();
                String yzm = etInputYzm.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                // Checks run in the order phone, code, password, length; only the first failure is
                // shown and nothing is sent.
                if (TextUtils.isEmpty(phone))
                {
                    ToastUtil.show(this, "手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(yzm))
                {
                    ToastUtil.show(this, "验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(pwd))
                {
                    ToastUtil.show(this, "登录密码不能为空");
                    return;
                }
                // Applied to the trimmed password, so spaces at the ends do not count toward the 8
                // and 16 bounds.
                if (!StrUtil.isLengthInRange(8, 16, pwd))
                {
                    ToastUtil.show(this, "密码长度为8-16位");
                    return;
                }
                // updatePassword takes (phone, pwd, smscode) but SettingPasswordParam takes
                // (phone, smscode, pwd); keep both orders in step when editing.
                updatePassword(phone, pwd, yzm);
            }
            break;
            case R.id.imgbtn_back:
                this.finish();
                break;
            case R.id.tv_send_yzm:
            {
                // Sending a code needs only the phone number, so the code and password fields are
                // not read here.
                KeyBoardUtil.hideKeyboard(etUserName, this);
                String phone = etUserName.getText().toString().trim();
                if (TextUtils.isEmpty(phone))
                {
                    ToastUtil.show(this, "手机号不能为空");
                    return;
                }
                sendSmsCode(phone);
            }
            break;
        }
    }

    private void sendSmsCode(String phone)
    {
        this.showProgressDialogWithCancel("加载中...", false);
        // The purpose is passed as the enum constant's name text.
        SendSmsParam sendSmsParam = new SendSmsParam(phone, SendYzm.MODIFY_PASSWORD.name());
        ServiceGenerator.getInstance().createService(UserServices.class)
                .sendSms(sendSmsParam.getHeaders(), sendSmsParam.getBodyParams()).compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>()
                {
                    @Override
                    public void onNext(Void data)
                    {
                        dismissProgressDialog();
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the text tappable for another try.
                        countDownButtonTimer.start();
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e)
                    {
                        dismissProgressDialog();
                        ToastUtil.show(UpdatePwdActivity.this, e.getMessage());
                    }
                });
    }


    /**
     * @param phone   号码
     * @param pwd     密码
     * @param smscode 短信码
     */
    private void updatePassword(String phone, String pwd, String smscode)
    {
        // Shown before subscribing and dismissed in onHttpError when the request fails.
        this.showProgressDialogWithCancel("修改中...", false);
        SettingPasswordParam setting = new SettingPasswordParam(phone, smscode, pwd);
        ServiceGenerator.getInstance().createService(UserServices.class)
                .setPassword(setting.getHeaders(), setting.getBodyParams()).compose(this.<SettingPasswordResult>bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SettingPasswordResult>()
                {
                    @Override
                    public void onNext(SettingPasswordResult data)
                    {
                        ToastUtil.show(UpdatePwdActivity.this, "密码修改成功");
                        UpdatePwdActivity.this.finish();
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e)
                    {
                        dismissProgressDialog();
                        ToastUtil.show(UpdatePwdActivity.this, e.getMessage());
                    }
                });
    }


    /**
     * Called on each tick with the remaining time; it disables the text and sets a gray background
     * and white label such as "42s", and the style is set again on every tick.
     */
    @Override
    public void onCountTick(long time)
    {
        tvSendYzm.setEnabled(false);
        tvSendYzm.setBackgroundResource(R.drawable.bg_box_gray2);
        tvSendYzm.setTextColor(Color.parseColor("#FFFFFF"));
        tvSendYzm.setText(time + "s");
    }

    /**
     * Re-enables the text and restores its original background, color and label so a new code can
     * be requested.
     */
    @Override
    public void onCountFinished()
    {
        tvSendYzm.setEnabled(true);
        tvSendYzm.setBackgroundResource(R.drawable.bg_box_25_white_4d7060);
        tvSendYzm.setTextColor(Color.parseColor("#4D7060"));
        tvSendYzm.setText("获取验证码");
    }

    /**
     * Cancelling stops ticks from reaching views after the activity is gone; the null check and
     * reset make a second call harmless, and this runs before super.onDestroy.
     */
    @Override
    protected void onDestroy()
    {
        if (countDownButtonTimer != null)
        {
            countDownButtonTimer.cancel();
            countDownButtonTimer = null;
        }
        super.onDestroy();
    }
}
