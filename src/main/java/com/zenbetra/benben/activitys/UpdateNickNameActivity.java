/*
 * Screen that lets the signed-in user change their nickname. Setup binds the title bar and a
 * ClearEditText that strips emoji on every change. Tapping the save text reads the trimmed input
 * and builds a ModifyInfoParam: the new nickname plus head portrait, sex and birthday copied
 * unchanged from UserCache. That param is sent to the modify-info endpoint. On success the cached
 * profile is overwritten with the sent values and saved, an RxBus event is posted and the screen
 * closes; on an HTTP error the message is shown as a toast.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.user.ModifyInfoParam;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener
{
    private ImageButton btnBack;
    private TextView tvTitle, tvOther;
    private ClearEditText etInputNickname;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgbtn_back:
            {
                this.finish();
            }
            break;
            case R.id.tv_other:
            {
                // Trimmed, so input made only of spaces counts as empty and spaces at the ends are
                // never sent.
                String nickName = etInputNickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickName))
                {
                    ToastUtil.show(this, "昵称不能为空");
                    return;
                }
                // The request carries the whole profile, so only the nickname differs from the
                // cache; cached user info and its data must be non-null here, as both are
                // dereferenced without a check.
                UserInfoResult userInfoResult = UserCache.getUserInfo();
                ModifyInfoParam modifyInfoParam = new ModifyInfoParam(userInfoResult.data.headPortrait, nickName, userInfoResult.data.sex, userInfoResult.data.birthday);
                updateNickName(modifyInfoParam);
            }
            break;
        }
    }

    /**
     * The request runs on the io scheduler and is observed on the main thread so the callbacks can
     * touch views; bindToLifecycle ties the subscription to this activity, and retryWhen
     * re-subscribes as RetryWhenNetworkException decides.
     */
    private void updateNickName(final ModifyInfoParam modifyParam)
    {
        // Shown before subscribing; each of the two callbacks below dismisses it.
        this.showProgressDialogWithCancel("修改中...", false);
        ServiceGenerator.getInstance().createService(UserServices.class)
                .modifyInfo(modifyParam.getHeaders(), modifyParam.getBodyParams()).compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>()
                {
                    @Override
                    public void onNext(Void data)
                    {
                        dismissProgressDialog();
                        // All four fields are written back from modifyParam, not just the
                        // nickname, so the cache holds exactly what was sent.
                        UserInfoResult userInfoResult = UserCache.getUserInfo();
                        userInfoResult.data.nickName = modifyParam.nickName;
                        userInfoResult.data.headPortrait = modifyParam.headPortrait;
                        userInfoResult.data.sex = modifyParam.sex;
                        userInfoResult.data.birthday = modifyParam.birthday;
                        UserCache.saveUserInfo(userInfoResult);
                        // Posted after the cache is saved, so anything reading UserCache on this
                        // event sees the new nickname.
                        RxBus.getInstance().post2(0x1022, new DefaultEvent(0x1001));
                        UpdateNickNameActivity.this.finish();
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e)
                    {
                        dismissProgressDialog();
                        ToastUtil.show(UpdateNickNameActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nickname);
        // Binds views and listeners; must run after setContentView, because findViewById looks
        // them up in that layout.
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded()
    {
        btnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvOther = (TextView) findViewById(R.id.tv_other);
        etInputNickname = (ClearEditText) findViewById(R.id.et_input_nickname);
        tvOther.setTextColor(getResources().getColor(R.color.color_d2a475));
        btnBack.setOnClickListener(this);
        // stripEmoji runs on every text change, so pasted or typed emoji are removed before save
        // can read the field.
        etInputNickname.setListener(new ClearEditText.OnTextChangeListener()
        {
            @Override
            public void onTextChanged2(ClearEditText editText, CharSequence s, int start, int before, int count)
            {
                StrUtil.stripEmoji(editText);
            }

            @Override
            public void onAfterTextChanged(ClearEditText editText, Editable s)
            {

            }
        });
        // Back and save are made visible here; the save text is routed to the tv_other case in
        // onClick.
        btnBack.setVisibility(View.VISIBLE);
        tvOther.setVisibility(View.VISIBLE);
        tvOther.setOnClickListener(this);
        tvOther.setText("保存");
        tvTitle.setText("修改昵称");

    }
}
