/*
 * Sets up push, analytics, sharing, the Ntalker customer-service chat, crash handling and
 * Universal Image Loader when the process starts, and keeps a static reference to itself. Each
 * process of the app runs the push and analytics setup, but everything after the process-name
 * check runs only in the default process. That includes creating lifecycleHandler, so it stays
 * null in other processes. The class also receives crash-log results and restarts the app after a
 * crash. It takes unread chat messages, posts them on RxBus, and shows a notification only while
 * the app is in the background.
 */
package com.zenbetra.benben;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.ntalker.api.Ntalker;
import cn.ntalker.api.inf.outer.OnUnreadNMsgListener;
import cn.ntalker.chatuicore.NSDKMsgUtils;
import cn.ntalker.utils.LifecycleHandler;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenbetra.benben.base.NewsLifecycleHandler;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.exception.DealUnKnowException;
import com.zenbetra.benben.model.XNUnReadMessage;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.EMUtil;
import com.zenbetra.benben.utils.OnXiaoNengChatTitleBar;
import com.zenbetra.benben.utils.ResPathCenter;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.UmengRegisterCallbackImpl;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.File;

public class AppContext extends Application implements OnUnreadNMsgListener, DealUnKnowException.ExceptionCallBack {

    /**
     * Used elsewhere as the log tag, for example by ActivationQQActivity when a bind request
     * fails.
     */
    public static String appTag = "BenBen";
    /**
     * Copied into the share library's Config.DEBUG during setup, so share debugging stays off
     * while this is false.
     */
    public static final boolean debug = false;
    /**
     * Stays null until onCreate runs initThirdPartySdks, so getInstance returns null before that
     * point.
     */
    private static AppContext instance;
    private RefWatcher refWatcher;

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Assigned only in the default process; in any other process it stays null.
     */
    private NewsLifecycleHandler lifecycleHandler;

    public NewsLifecycleHandler getLifecycleHandler() {
        return lifecycleHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initThirdPartySdks();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded by the SDK setup that onCreate performs.
        MultiDex.install(this);
    }

    private void initThirdPartySdks() {
        // Assigned first, before any early return, so getInstance works in every process of the
        // app.
        instance = this;
        JPushInterface.init(this);
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        //友盟相关
        String umengAppKey = AppUtil.getMetaData(this, "UMENG_APPKEY");
        String umengChannel = AppUtil.getMetaData(this, "UMENG_CHANNEL");
        String umengSecret = AppUtil.getMetaData(this, "UMENG_SECRET");
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        UMConfigure.init(this, umengAppKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, umengSecret);
        //统计
        MobclickAgent.setCatchUncaughtExceptions(false);
        //推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new UmengRegisterCallbackImpl());
        String processName = AppUtil.getProcessName(this);
        // Code past this point runs only when the process name equals the package name. Other
        // processes stop after push registration.
        if (!TextUtils.equals(processName, this.getPackageName())) {//判断不等于默认进程名称
            return;
        }
        lifecycleHandler = new NewsLifecycleHandler();
        // Registered so that onCrash can close every open activity through finishAllActivities.
        registerActivityLifecycleCallbacks(lifecycleHandler);
        // Crash logs go to the crash-log path, and this object receives the onSaveSuccess,
        // onSaveFailed and onCrash callbacks.
        DealUnKnowException.getInstance().init(this, ResPathCenter.getInstance().getCrashLogPath(), this);
        //屏幕适配
        AutoLayoutConifg.getInstance().useDeviceSize();
        //第三方初始化
        String QQAppId = AppUtil.getMetaData(this, "QQAppId");
        String QQSecret = AppUtil.getMetaData(this, "QQSecret");
        String WeChatAppId = AppUtil.getMetaData(this, "WeChatAppId");
        String WeChatSecret = AppUtil.getMetaData(this, "WeChatSecret");
        String WeiBoAppId = AppUtil.getMetaData(this, "WeiBoAppId");
        String WeiBoSecret = AppUtil.getMetaData(this, "WeiBoSecret");
        String WeiBoRedirectUrl = AppUtil.getMetaData(this, "WeiBoRedirectUrl");
        String xiaoNengSiteId = AppUtil.getMetaData(this, "xiaoNengSiteId");

        UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        Config.DEBUG = AppContext.debug;
        PlatformConfig.setQQZone(QQAppId, QQSecret);
        PlatformConfig.setWeixin(WeChatAppId, WeChatSecret);
        PlatformConfig.setSinaWeibo(WeiBoAppId, WeiBoSecret, WeiBoRedirectUrl);
        //小能客服
        Ntalker.getInstance().enableDebug(BuildConfig.DEBUG);
        Ntalker.getInstance().initSDK(this, xiaoNengSiteId);
        Ntalker.getInstance().statusBarDarkMode(true);
        Ntalker.getInstance().setCustomButton(new OnXiaoNengChatTitleBar());
        Ntalker.getInstance().openNotifications(false);
        // Routes unread chat messages to onUnReadNMsg.
        NSDKMsgUtils.getInstance().setOnUnreadNMsgListener(this);

        // One placeholder image serves for loading, an empty URI and a failed load, and images are
        // cached in both memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_big)
                .showImageForEmptyUri(R.drawable.default_image_big)
                .showImageOnFail(R.drawable.default_image_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The disk cache lives in the image_catch folder under the app cache directory; 1024 *
        // 1024 * 1024 is 1,073,741,824 bytes (1 GiB).
        ImageLoaderConfiguration config2 = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "image_catch")))
                .diskCacheSize(1024 * 1024 * 1024)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config2);
    }

    @Override
    public void onSaveSuccess(String uiInfo, String arg1) {
        // Only the second argument is reported to analytics.
        MobclickAgent.reportError(this, arg1);
    }

    @Override
    public void onSaveFailed(String error) {
        MobclickAgent.reportError(this, error);
    }

    @Override
    public void onCrash() {
        // Open activities are finished before the restart is scheduled and the process is killed.
        lifecycleHandler.finishAllActivities();
        Context context = this;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch intent is started from the
        // application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any restart intent still pending from
        // an earlier crash.
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //退出程序
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm fires 2000 ms after the current wall-clock time, but it does not wake a
        // sleeping device; in that case the restart waits until the device wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent); // 2秒钟之后重启应用
        // The alarm is held by the system, so the restart still happens after this process is
        // killed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onUnReadNMsg(String customerUID, String sid, String eid, String userPhotoRL, String content,
                             String url, long localTime, int miMsgCount, boolean unreadCount) {
        // Messages for any customer other than the cached chat user are ignored.
        if (!TextUtils.equals(customerUID, UserCache.getChatUserId())) {
            return;
        }
        XNUnReadMessage entity = new XNUnReadMessage(customerUID, sid, eid, userPhotoRL, content, url,
                localTime, miMsgCount);
        // Posted before the foreground checks, so in-app listeners get every matching message
        // whatever state the app is in.
        RxBus.getInstance().post2(4130, new DefaultEvent(4162, entity));
        // A system notification is shown only when the app is not in the foreground and the chat
        // window is not open.
        if (LifecycleHandler.getInstance().isApplicationInForeground()) {
            return;
        }
        if (LifecycleHandler.getInstance().isInChatWindow()) {
            return;
        }
        EMUtil.showMessageNotification(customerUID);
    }
}
