/*
 * Settings screen that shows the app version and the image cache size. For a logged-in user it
 * also shows a logout button and a switch for the user's title setting. The switch starts from the
 * UserCache value and is then refreshed from the server. Toggling it sends the new value and, if
 * that fails, flips the switch back without firing the listener again. Other rows open the profile
 * or login screen, start a customer-service chat, clear the image cache, or check for and download
 * an app update. Logout clears the local session whether the server call succeeds or reports an
 * error. Bus events with codes 4098 or 4105 re-evaluate the views that depend on login.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.ntalker.api.Ntalker;
import cn.ntalker.manager.bean.ChatParamsBody;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.file.info.Down;
import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.manager.FileUDManager;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataBoolResult;
import com.zenbetra.benben.network.model.req.user.UpdateTitleParam;
import com.zenbetra.benben.network.model.resp.appupdate.AppUpdateResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.AppUpdateServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.EMUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GlideCatchUtil;
import com.zenbetra.benben.utils.JPushTagAlias;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ResPathCenter;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AppUpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	
	private ImageButton backButton;
	private TextView titleView;
	private TextView personInfoView;
	private LinearLayout updateVersionLayout;
	private Button logoutButton;
	private TextView currentVersionView;
	private LinearLayout cacheLayout;
	private TextView cacheSizeView;
	private LinearLayout helpLayout;
	/**
	 * Last update response. showUpdateDialog and downloadUpdate read its data, so they can only
	 * run after handleUpdateResult has stored it.
	 */
	private AppUpdateResult appUpdateResult;
	/**
	 * Bound to the user's title setting (UserCache.isShowTitle and updateTitle). Code that sets it
	 * uses setCheckedNoEvent, so onCheckedChanged fires only when the user toggles it.
	 */
	private SwitchButton pushSwitch;
	private LinearLayout showTitleLayout;
	
	/**
	 * Only events with codes 4098 and 4105 are handled: login state is re-read for the title row
	 * and logout button, and the title setting is reloaded. Other codes are ignored.
	 */
	@Override
	protected void onDefaultEvent(Events<?> event) {
		if (event.data instanceof DefaultEvent) {
			DefaultEvent defaultEvent = (DefaultEvent) event.data;
			if (defaultEvent.event == 4098 || defaultEvent.event == 4105) {
				showTitleLayout.setVisibility(UserCache.isLogin() ? View.VISIBLE : View.GONE);
				logoutButton.setVisibility(UserCache.isLogin() ? View.VISIBLE : View.GONE);
				loadUserTitleState();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		refreshTokenIfNeeded();
	}
	
	/**
	 * Binds views and listeners and fills in the initial values; it requires setContentView first.
	 * The switch first shows the cached value without firing its listener, then loadUserTitleState
	 * replaces it with the server value.
	 */
	private void refreshTokenIfNeeded() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		personInfoView = (TextView) findViewById(R.id.tv_person_info);
		cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
		pushSwitch = (SwitchButton) findViewById(R.id.sb_push);
		helpLayout = (LinearLayout) findViewById(R.id.ll_help_fack);
		showTitleLayout = (LinearLayout) findViewById(R.id.ll_showTitle);
		currentVersionView = (TextView) findViewById(R.id.tv_current_version);
		updateVersionLayout = (LinearLayout) findViewById(R.id.ll_update_version);
		cacheLayout = (LinearLayout) findViewById(R.id.ll_cache);
		
		backButton.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		personInfoView.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		updateVersionLayout.setOnClickListener(this);
		pushSwitch.setOnCheckedChangeListener(this);
		
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("设置");
		logoutButton = (Button) findViewById(R.id.btn_loginOut);
		logoutButton.setOnClickListener(this);
		String versionName = AppUtil.getVersionName(this);
		currentVersionView.setText("当前版本" + versionName);
		String cacheSize = GlideCatchUtil.getCacheSize();
		cacheSizeView.setText(cacheSize);
		logoutButton.setVisibility(UserCache.isLogin() ? View.VISIBLE : View.GONE);
		showTitleLayout.setVisibility(UserCache.isLogin() ? View.VISIBLE : View.GONE);
		pushSwitch.setCheckedNoEvent(UserCache.isShowTitle());
		loadUserTitleState();
	}
	
	/**
	 * Fetches the title setting with default headers. On success it stores the value in UserCache
	 * and updates the switch without firing its listener. A failure is only logged, so the cached
	 * value stays on screen.
	 */
	private void loadUserTitleState() {
		ServiceGenerator.getInstance()
				.createService(UserServices.class)
				.getUserTitleConfig(new BaseParam().getHeaders())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<DataBoolResult>() {
					@Override
					public void onNext(DataBoolResult result) {
						handleTitleState(result);
					}
					
					@Override
					protected void onHttpError(HttpTimeException e) {
						LogUtil.e(AppContext.appTag, "loadUserTitleState failed" + e.getMessage());
					}
					
					public void handleTitleState(final DataBoolResult result) {
						UserCache.setShowTitle(result.data);
						LogUtil.e(AppContext.appTag, "loadUserTitleState success");
						pushSwitch.setCheckedNoEvent(result.data);
					}
				});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Only the confirm callback calls requestLogout; the other callback just closes the
			// dialog.
			case R.id.btn_loginOut:// 退出登录
				DialogUtil.showConfirmDialog(this, "您要退出登录吗?", new
						MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								dialog.dismiss();
								requestLogout();
							}
						}, new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								dialog.dismiss();
							}
						});
				break;
			case R.id.ll_cache:// 清除缓存
				// The size is read again after clearing, so the label shows what getCacheSize
				// reports afterwards.
				GlideCatchUtil.clearCache();
				String cacheSize = GlideCatchUtil.getCacheSize();
				cacheSizeView.setText(cacheSize);
				ToastUtil.show(this, "已清除");
				break;
			case R.id.tv_person_info:// 个人信息
				if (UserCache.isLogin()) {
					openActivity(EditPersonalActivity.class);
				} else {
					openActivity(LoginActivity.class);
				}
				break;
			case R.id.ll_help_fack:// 帮助与反馈
				if (UserCache.isLogin()) {
					// A stored template id goes straight to the customer chat. Otherwise
					// EMUtil.startChat runs with the cached user's id and nickname, and the string
					// it returns on success is used as the template id.
					String templateId = UserCache.getCustomTemplateId();
					if (TextUtils.isEmpty(templateId)) {
						UserInfoResult userInfoResult = UserCache.getUserInfo();
						EMUtil.startChat(this, userInfoResult.data.id, userInfoResult.data.nickName, new EMUtil
								.OnEMCallback<String>() {
							@Override
							public void onSuccess(String aid) {
								startCustomerChat(aid);
							}
							
							@Override
							public void onFailed(int code, String error) {
								ToastUtil.show(SettingsActivity.this, "客服聊天异常,请稍后重试");
							}
						});
					} else {
						startCustomerChat(templateId);
					}
				} else {
					openActivity(LoginActivity.class);
				}
				break;
			case R.id.ll_update_version:// 版本更新
				checkAppUpdate();
				break;
			case R.id.imgbtn_back:
				finish();
				break;
		}
	}
	
	/**
	 * Opens the customer-service chat with only templateId set in the parameters.
	 */
	private void startCustomerChat(String templateId) {
		ChatParamsBody chatParamsBody = new ChatParamsBody();
		chatParamsBody.templateId = templateId;
		Ntalker.getInstance().startChat(this, chatParamsBody);
	}
	
	/**
	 * Both handlers close the progress dialog. A response without data, or with an empty
	 * versionName, is reported as already up to date.
	 */
	private void checkAppUpdate() {
		showProgressDialog("获取最新版本中...");
		ServiceGenerator.getInstance()
				.createService(AppUpdateServices.class)
				.getAppVersion(new BaseParam().getHeaders())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<AppUpdateResult>() {
					@Override
					public void onNext(AppUpdateResult data) {
						handleUpdateResult(data);
					}
					
					@Override
					protected void onHttpError(HttpTimeException e) {
						ToastUtil.show(SettingsActivity.this, e.getMessage());
						dismissProgressDialog();
					}
					
					public void handleUpdateResult(AppUpdateResult data) {
						appUpdateResult = data;
						dismissProgressDialog();
						if (data.data == null || TextUtils.isEmpty(data.data.versionName)) {
							ToastUtil.show(SettingsActivity.this, "当前已是最新版本");
							return;
						}
						// Only a negative compareVersion result opens the update dialog; zero or a
						// positive value shows the up-to-date toast.
						int version = AppUtil.compareVersion(SettingsActivity.this, data.data.versionName);
						if (version < 0) {
							showUpdateDialog();
						} else {
							ToastUtil.show(SettingsActivity.this, "当前已是最新版本");
						}
					}
				});
	}
	
	private void showUpdateDialog() {
		// Takes the forced-update flag, version name and content from the stored response. Cancel
		// does nothing, and update starts downloadUpdate without using the forceUpdate flag.
		AppUpdateDialog dialog = new AppUpdateDialog(this, appUpdateResult.data.forceUpdate, appUpdateResult
				.data.versionName, appUpdateResult.data.content);
		dialog.setOnAppUpdateClickListener(new AppUpdateDialog.OnAppUpdateClickListener() {
			@Override
			public void onUpdate(boolean forceUpdate) {
				downloadUpdate();
			}
			
			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}
	
	private void downloadUpdate() {
		// The file is named from the app name, a hyphen, the version name and ".apk", placed in
		// the download directory. For app name "AppName" and version "2.1.0" this gives
		// "AppName-2.1.0.apk".
		final String conditionFileName = AppUtil.getAppName() + "-" + appUpdateResult
				.data.versionName + ".apk";
		final String savePth = ResPathCenter.getInstance().getDownloadPath();
		final String absPath = savePth + "/" + conditionFileName;
		final Down down = new Down(appUpdateResult.data.url, absPath);
		final MaterialDialog dialog = DialogUtil.showProgressDialog(this, "下载中...");
		// The progress dialog cannot be cancelled. It is only shown when the download reports
		// onStart.
		dialog.setCancelable(false);
		down.setListener(new HttpProgressOnNextListener() {
			@Override
			public void onNext(Object o) {
				// The finished Down object supplies the saved path, which is installed along with
				// the download URL.
				if (o != null && o instanceof Down) {
					String path = ((Down) o).getSavePath();
					AppUtil.installApk(appUpdateResult.data.url, new File(path));
				}
			}
			
			@Override
			public void onStart() {
				dialog.show();
			}
			
			@Override
			public void onError(HttpTimeException e) {
				ToastUtil.show(SettingsActivity.this, e.getMessage());
				dialog.dismiss();
				FileUDManager.getInstance().cancel(down);
				showUpdateDialog();
				showInstallErrorDialog(appUpdateResult.data.url);
			}
			
			@Override
			public void onComplete() {
				dialog.dismiss();
				FileUDManager.getInstance().cancel(down);
			}
			
			@Override
			public void onProgress(long currentByte, long MaxByte) {
				// currentByte * 100 / MaxByte is long division, so it truncates before Math.round.
				// For example, 1000 of 3000 bytes gives 100000 / 3000 = 33.
				int percent = Math.round(currentByte * 100 / MaxByte);
				dialog.setContent("下载进度:" + percent + "%");
				dialog.setProgress(percent);
			}
		});
		// 开始下载
		FileUDManager.getInstance().start(down);
	}
	
	/**
	 * Both the success handler and the HTTP error handler call clearLocalSession, so the user is
	 * signed out locally and the screen closes either way.
	 */
	private void requestLogout() {
		showProgressDialogWithCancel("加载中...", false);
		ServiceGenerator.getInstance()
				.createService(UserServices.class)
				.logout(new BaseParam().getHeaders())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<Void>() {
					@Override
					public void onNext(Void data) {
						handleLogout(data);
					}
					
					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						clearLocalSession();
					}
					
					public void handleLogout(Void data) {
						dismissProgressDialog();
						clearLocalSession();
					}
				});
	}
	
	/**
	 * Signs out of customer chat and analytics and removes the push alias and notifications. It
	 * clears the user and all cached data before posting DefaultEvent(4105) under code 4130, so
	 * listeners that check UserCache.isLogin see the logged-out state.
	 */
	private void clearLocalSession() {
		Ntalker.getInstance().logout();// 客服登出
		MobclickAgent.onProfileSignOff();
		JPushTagAlias.deleteAlias();
		JPushInterface.clearAllNotifications(this);
		UserCache.clearUser();
		UserCache.clearAll();
		RxBus.getInstance().post2(4130,
				new DefaultEvent(4105));
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the UMShareAPI instance bound to this activity before the base class tears
		// down.
		UMShareAPI.get(this).release();
		super.onDestroy();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
		showProgressDialogWithCancel("修改中...", false);
		UpdateTitleParam param = new UpdateTitleParam(checked);
		ServiceGenerator.getInstance()
				.createService(UserServices.class)
				.updateTitle(param.getHeaders(), param.getBodyParams())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<Void>() {
					@Override
					public void onNext(Void o) {
						handleTitleUpdate(o);
					}
					
					@Override
					protected void onHttpError(HttpTimeException e) {
						ToastUtil.show(SettingsActivity.this, e.getMessage());
						dismissProgressDialog();
						// 恢复到之前的状态
						pushSwitch.setCheckedNoEvent(!checked);
						UserCache.setShowTitle(pushSwitch.isChecked());
					}
					
					public void handleTitleUpdate(final Void o) {
						dismissProgressDialog();
						// The cache takes the switch's current state, and DefaultEvent(4153) is
						// posted under code 4130.
						UserCache.setShowTitle(pushSwitch.isChecked());
						RxBus.getInstance().post2(4130,
								new DefaultEvent(4153));
					}
				});
	}
}
