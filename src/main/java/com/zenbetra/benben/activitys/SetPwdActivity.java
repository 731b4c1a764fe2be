/*
 * Lets a user who signed in through a third-party account set a login password, then finishes
 * signing that user in. onClick validates the two password fields, and submitPassword sends the
 * password, the account and the launch extra along with the third-party login data cached in
 * UserCache. On success, loginAfterPasswordSet registers again with that cached data, saves the
 * result and fetches the user profile. It starts the chat session and marks the user as logged in
 * only when that chat start succeeds. The progress dialog opened in submitPassword stays up across
 * both requests and is closed by the error handlers or by the final chat callback.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.ThirdPartySetPasswordParam;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.user.CheckSMSResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.EMUtil;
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

/**
 * 设置密码
 */

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private ClearEditText passwordInput;
	private ClearEditText confirmPasswordInput;
	private ClearEditText accountInput;
	private Button doneButton;
	/**
	 * String extra read from the launching intent under "BUNDLE_STR_KEY" and passed as the second
	 * argument of ThirdPartySetPasswordParam.
	 */
	private String bundleValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		refreshTokenIfNeeded();
	}
	
	/**
	 * Binds the views and click listeners and reads the intent extra. It must run after
	 * setContentView, because findViewById searches the layout set there.
	 */
	private void refreshTokenIfNeeded() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setOnClickListener(this);
		passwordInput = (ClearEditText) findViewById(R.id.et_pwd);
		confirmPasswordInput = (ClearEditText) findViewById(R.id.et_repwd);
		accountInput = (ClearEditText) findViewById(R.id.et_user);
		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
		bundleValue = getIntent().getExtras().getString("BUNDLE_STR_KEY");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.btn_done:
				// All three fields are trimmed, so leading or trailing spaces are neither counted
				// by the length check nor sent.
				String password = passwordInput.getText().toString().trim();
				String verifyPwd = confirmPasswordInput.getText().toString().trim();
				String acountStr = accountInput.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					ToastUtil.show(this, "登录密码不能为空");
					return;
				}
				if (TextUtils.isEmpty(verifyPwd)) {
					ToastUtil.show(this, "确认登录密码不能为空");
					return;
				}
				// Checks run in order and stop at the first failure, so only one toast appears.
				// For example, "abc" in both fields passes the equality check and is then rejected
				// by the 8–16 length check because it has 3 characters.
				if (!TextUtils.equals(password, verifyPwd)) {
					ToastUtil.show(this, "两次输入的密码不一致");
					return;
				}
				if (!StrUtil.isLengthInRange(8, 16, password)) {
					ToastUtil.show(this, "密码长度为8-16位");
					return;
				}
				submitPassword(password, acountStr);
				break;
		}
	}
	
	/**
	 * Builds the request from the cached third-party login data plus the entered password and
	 * account. Nothing is sent when UserCache holds no such data.
	 */
	private void submitPassword(String password, String acountStr) {
		showProgressDialogWithCancel("设置中...", false);
		UserThirdLoginParam param = UserCache.getThirdLoginParam();
		if (param != null) {
			// 创建参数
			ThirdPartySetPasswordParam body = new ThirdPartySetPasswordParam(param.openId, bundleValue, password,
					acountStr, param.thirdPartyEnName, param.unionId);
			// Runs on the io scheduler and delivers on the main thread so the callbacks can touch
			// views. bindToLifecycle ties the subscription to this activity, and retryWhen hands
			// network failures to RetryWhenNetworkException.
			ServiceGenerator.getInstance()
					.createService(UserServices.class)
					.bindUser(body.getHeaders(), body.getBodyParams())
					.compose(bindToLifecycle())
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.retryWhen(new RetryWhenNetworkException())
					.subscribe(new NetWorkSubscriber<CheckSMSResult>() {
						@Override
						public void onNext(CheckSMSResult result) {
							// Success does not close the dialog; it chains into the login
							// sequence, which closes it later.
							handleResult(result);
						}
						
						@Override
						protected void onHttpError(HttpTimeException e) {
							SetPwdActivity.this.dismissProgressDialog();
							ToastUtil.show(SetPwdActivity.this, e.getMessage());
						}
						
						public void handleResult(final CheckSMSResult checkResult) {
							loginAfterPasswordSet(checkResult);
						}
					});
		}
	}
	
	/**
	 * Clears the stored user, then registers with the cached third-party parameters. The user-info
	 * request is created inside flatMap, so it is built only after saveUserResult has stored the
	 * registration result.
	 */
	private void loginAfterPasswordSet(final CheckSMSResult checkResult) {
		final UserThirdLoginParam param = UserCache.getThirdLoginParam();
		if (param != null) {
			UserCache.clearUser();
			ServiceGenerator.getInstance()
					.createService(UserServices.class)
					.registerThirdPartyAccount(param.getHeaders(), param.getBodyParams())
					.flatMap(new Func1<UserResult, Observable<UserInfoResult>>() {
						@Override
						public Observable<UserInfoResult> call(UserResult userResult) {
							// 保存登录结果
							UserCache.saveUserResult(userResult);
							return ServiceGenerator.getInstance()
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
						public void onNext(UserInfoResult result) {
							handleUserInfo(result);
						}
						
						@Override
						protected void onHttpError(HttpTimeException e) {
							SetPwdActivity.this.dismissProgressDialog();
							ToastUtil.show(SetPwdActivity.this, e.getMessage());
						}
						
						public void handleUserInfo(final UserInfoResult result) {
							if (result != null) {
								// onSuccess saves the user info, marks the user logged in, records
								// the sign-in for analytics, posts DefaultEvent(4097) under code
								// 4130 and closes the screen. onFailed only closes the dialog,
								// shows a toast and logs, leaving the user not marked logged in.
								EMUtil.startChat(SetPwdActivity.this, result.data.id, result.data.nickName, new EMUtil
										.OnEMCallback<String>() {
									@Override
									public void onSuccess(String str) {
										SetPwdActivity.this.dismissProgressDialog();
										// The tips text comes from the password-set response,
										// captured as checkResult from the first request.
										ToastUtil.show(SetPwdActivity.this, checkResult.data.tips);
										UserCache.saveUserInfo(result);// 保存用户信息
										UserCache.setLoggedIn(true);// 保持已登录状态
										// 统计登录事件
										MobclickAgent.onProfileSignIn(result.data.id);
										RxBus.getInstance().post2(4130,
												new DefaultEvent(4097));
										SetPwdActivity.this.finish();
									}
									
									@Override
									public void onFailed(int code, String error) {
										SetPwdActivity.this.dismissProgressDialog();
										ToastUtil.show(SetPwdActivity.this, "设置失败");
										LogUtil.e(AppContext.appTag, "Code = " + code + ",Error = " + error);
									}
								});
							} else {
								SetPwdActivity.this.dismissProgressDialog();
								ToastUtil.show(SetPwdActivity.this, "设置失败");
							}
						}
					});
		}
	}
}
