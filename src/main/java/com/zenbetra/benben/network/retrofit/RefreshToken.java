/*
 * Refreshes the signed-in user's tokens by sending the cached refresh token and storing the
 * returned access token, refresh token and expiry in UserCache. It then fetches the user profile
 * and starts a chat session before saving the profile and the login state. A static refreshing
 * flag, shared by every caller, keeps a second refresh from starting while one is in flight. The
 * flag is cleared on unsubscribe, on error and in both chat callbacks.
 */
package com.zenbetra.benben.network.retrofit;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.UserRefreshTokenParam;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserRefrshTokenResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.EMUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final public class RefreshToken {

	//  开关，防止多次请求刷新令牌
	private static boolean refreshing = false;

	private RefreshToken() { }

	public static void refresh(final BaseActivity activity) {
		// Returns silently if a refresh is already running or the activity is null or finishing;
		// nothing is queued for later.
		if (refreshing || activity == null || activity.isFinishing()) {
			return;
		}
		// Without a cached user result, no request is made and the flag stays false.
		if (UserCache.getUserResult() != null) {
			refreshing = true;
			UserRefreshTokenParam refreshTokenParam = new UserRefreshTokenParam(UserCache.getUserResult().data.refreshToken);
			final Observable<UserInfoResult> observable = ServiceGenerator.getInstance().createService(UserServices.class)
					.refreshToken(refreshTokenParam.getHeaders(), refreshTokenParam.getBodyParams())
					.flatMap(new Func1<UserRefrshTokenResult, Observable<UserInfoResult>>() {
						@Override
						public Observable<UserInfoResult> call(UserRefrshTokenResult userRefrshTokenResult) {
							// If the refresh response or its data is null, the cached tokens are
							// left unchanged, but the user info request is still made.
							if (userRefrshTokenResult != null && userRefrshTokenResult.data != null) {
								//刷新用户信息
								UserResult userResult = UserCache.getUserResult();
								userResult.data.accessToken = userRefrshTokenResult.data.accessToken;
								//刷新令牌也要更换
								userResult.data.refreshToken = userRefrshTokenResult.data.refreshToken;
								userResult.data.expiredIn = userRefrshTokenResult.data.expiredIn;
								UserCache.saveUserResult(userResult);
							}
							return ServiceGenerator.getInstance().createService(UserServices.class).getUserInfo(new BaseParam().getHeaders());
						}
					});

			//执行
			observable.compose(activity.bindToLifecycle())
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnUnsubscribe(new Action0() {
						@Override
						public void call() {
							// Runs when the subscription ends, whether by completion, by error or
							// through the lifecycle binding from bindToLifecycle.
							refreshing = false;
						}
					})
					.subscribe(new NetWorkSubscriber<UserInfoResult>() {
						@Override
						protected void onHttpError(HttpTimeException httpTimeException) {
							refreshing = false;
							// Only an exact reason match posts the bus event; other errors just
							// clear the flag.
							if ("Token is not exist".equals(httpTimeException.getReason())) {
								RxBus.getInstance().post2(4130, new DefaultEvent(4096));
							}
						}

						@Override
						public void onNext(UserInfoResult userInfoResult) {
							handleUserInfo(userInfoResult);
						}

						void handleUserInfo(final UserInfoResult userInfoResult) {
							//开启会话
							EMUtil.startChat(activity, userInfoResult.data.id, userInfoResult.data.nickName, new EMUtil.OnEMCallback<String>() {

								@Override
								public void onSuccess(String value) {
									// The profile and logged-in state are saved only when the chat
									// session starts successfully.
									refreshing = false;
									//保存用户信息
									UserCache.saveUserInfo(userInfoResult);
									//保存登录状态
									UserCache.setLoggedIn(true);
									//更新友盟
									MobclickAgent.onProfileSignIn(userInfoResult.data.id);
								}

								@Override
								public void onFailed(int value, String des) {
									// On failure, the profile is not saved and the login state is
									// left unchanged.
									refreshing = false;
									LogUtil.e(AppContext.appTag, "Code = " + value + ",Error = " + des);
								}
							});
						}
					});
		}

	}

}
