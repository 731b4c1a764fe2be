/*
 * Opens an Ntalker customer-service session and reports errors to MobclickAgent. startChat logs
 * the user in only when the SDK says they are not already logged in. loadServiceTemplate then
 * resolves a service template id, first from UserCache and otherwise from the SDK's first returned
 * entry, and saves a fetched id back to the cache. The result or failure reaches the caller's
 * OnEMCallback on the UI thread. reportError and logRequestError build plain-text reports naming
 * the top activity, and showMessageNotification posts a system notification whose tap carries a
 * template id.
 */
package com.zenbetra.benben.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.ntalker.api.Ntalker;
import cn.ntalker.conversation.restful.templateid.TemplateIdInfo;
import cn.ntalker.manager.inf.outer.NtalkerCoreCallback;
import cn.ntalker.manager.inf.outer.NtalkerGetTemplateIdsCallbak;
import cn.ntalker.utils.base.GlobalUtilFactory;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public class EMUtil {

    private EMUtil() {
    }

    /**
     * Result channel for startChat: onSuccess gets the template id, and onFailed gets a code and a
     * message; both run on the UI thread.
     */
    public interface OnEMCallback<T> {
        void onSuccess(T data);

        void onFailed(int code, String message);
    }

    public static void startChat(Activity a, final String userId, String userSig, final OnEMCallback<String> callback) {
        // A missing callback, activity or user id returns without calling the callback, so the
        // caller gets no failure signal.
        if (callback == null || a == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // Held weakly because login and the template lookup finish later; if the activity is
        // collected meanwhile, the result is dropped instead of keeping the screen alive.
        final WeakReference<Activity> reference = new WeakReference<>(a);
        if (Ntalker.getInstance().hasLogin(userId, userSig)) {
            loadServiceTemplate(reference, userId, callback);
        } else {
            Ntalker.getInstance().login(userId, userSig, new NtalkerCoreCallback() {
                @Override
                public void successed() {
                    loadServiceTemplate(reference, userId, callback);
                }

                @Override
                public void failed(final int code) {
                    // Login failure is reported with the SDK code, then onFailed passes that same
                    // code to the caller on the UI thread, but only while the activity still
                    // exists.
                    reportError(new Throwable("小能登录失败错误码:" + code + ", userId = " + userId));
                    if (callback != null && reference.get() != null) {
                        reference.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(code, "登录失败");
                            }
                        });
                    }
                }
            });
        }
    }


    private static void loadServiceTemplate(WeakReference<Activity> reference, final String userId, final OnEMCallback<String> callback) {
        // A cleared reference ends the flow silently, with no callback invoked.
        final Activity activity = reference.get();
        if (activity == null) {
            return;
        }
        // 优先使用缓存
        final String cachedTemplateId = UserCache.getCustomTemplateId();
        // An empty cached id triggers a fetch from the SDK. A non-empty one is handed back
        // directly and reused until the cache changes.
        if (TextUtils.isEmpty(cachedTemplateId)) {
            Ntalker.getInstance().getTemplateIdInfo(new NtalkerGetTemplateIdsCallbak() {
                @Override
                public void onGetTemplateIdInfos(List<TemplateIdInfo> list) {
                    String templateId = null;
                    if (list != null && !list.isEmpty()) {
                        // Only the first template in the list is used; a null or empty list leaves
                        // templateId null and takes the failure branch.
                        templateId = list.get(0).templateid;
                    }
                    if (TextUtils.isEmpty(templateId)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reportError(new Throwable("获取客服信息失败,请在小能后台设置客服接待组,userId = " + userId));
                                // Failure here always uses code 0, unlike the login failure, which
                                // passes the SDK code.
                                callback.onFailed(0, "登录失败,获取客服信息失败");
                            }
                        });
                    } else {
                        final String serviceTemplateId = templateId;
                        // 缓存
                        UserResult user = UserCache.getUserResult();
                        user.data.customTemplateId = serviceTemplateId;
                        UserCache.saveUserResult(user);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(serviceTemplateId);
                            }
                        });
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(cachedTemplateId);
                }
            });
        }

    }

    /**
     * Builds a report of the top activity, HTTP code, response text, URL, method, header names
     * (values left out) and body type and length, then sends it to MobclickAgent. A null request
     * returns at once, and any exception while building is only printed.
     */
    public static void logRequestError(int code, String result, Request request) {
        if (request == null) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            Activity activity = AppContext.getInstance().getLifecycleHandler().getTopActivity();
            if (activity != null) {
                sb.append("activity = " + activity.getClass().getName() + "\n");
            }
            sb.append("code = " + code + "\n");
            sb.append("result = " + result + "\n");
            sb.append("url = " + request.url() + "\n" + "method = " + request.method() + "\n");
            Headers headers = request.headers();
            if (headers != null && headers.size() > 0) {
                sb.append("heads = { \n");
                for (String name : headers.names()) {
                    sb.append("\t").append(name).append("\n");
                }
                sb.append(" } \n");
            }
            RequestBody body = request.body();
            if (body != null) {
                sb.append("body = { ");
                sb.append("contentType=").append(body.contentType())
                        .append(", contentLength=").append(body.contentLength());
                sb.append(" }\n");
            }
            MobclickAgent.reportError(AppContext.getInstance(), sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the stack text with the top activity's class name when one is known, then reports
     * it through MobclickAgent.
     */
    public static void reportError(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        Activity activity = AppContext.getInstance().getLifecycleHandler().getTopActivity();
        if (activity != null) {
            sb.append("activity = " + activity.getClass().getName() + "\n\n");
        }
        sb.append(stackTraceOf(throwable) + "\n");
        MobclickAgent.reportError(AppContext.getInstance(), sb.toString());
    }

    /**
     * Prints the throwable and then each cause in turn into one string; if writing fails, the
     * fallback text "not result" is returned.
     */
    private static String stackTraceOf(Throwable t) {
        String stackTrace = "not result";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            Throwable cause = t;
            while ((cause = cause.getCause()) != null) {
                cause.printStackTrace(pw);
            }
            stackTrace = sw.toString();
            sw.close();
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stackTrace;
    }

    @SuppressLint("WrongConstant")
    public static void showMessageNotification(String templateId) {
        // Tapping the notification fires this intent by action name (the package name plus
        // ".NotifyClick"), with the template id and an isNotifi flag as extras.
        Intent intent = new Intent();
        intent.putExtra("templateId", templateId);
        intent.putExtra("isNotifi", true);
        intent.setAction(GlobalUtilFactory.appContext.getPackageName() + ".NotifyClick");
        try {
            //获取一个通知管理系统服务的实例
            Notification.Builder builder = null;
            NotificationManager manager = (NotificationManager) GlobalUtilFactory.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = null;
            // On Android 8.0 and later a notification needs a channel; creating "DEFAULT" again on
            // later calls keeps the existing channel rather than adding a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("DEFAULT", "ntalker_SDK", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                if (manager != null)
                    manager.createNotificationChannel(channel);
                builder = new Notification.Builder(GlobalUtilFactory.appContext, "DEFAULT");
            } else {
                builder = new Notification.Builder(GlobalUtilFactory.appContext);
            }

            // The content intent below uses request code 0 with FLAG_UPDATE_CURRENT, so each call
            // overwrites the extras of one shared pending intent and a tap delivers the latest
            // templateId.
            builder.setSmallIcon(R.drawable.ic_launcher_round);
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
            //设置大图标
            builder.setLargeIcon(BitmapFactory.decodeResource(GlobalUtilFactory.appContext.getResources(), R.drawable.ic_launcher));
            //下拉显示的通知标题
            builder.setContentTitle(GlobalUtilFactory.appContext.getResources().getString(R.string.app_name));
            //下拉显示通知内容
            builder.setContentText(GlobalUtilFactory.appContext.getResources().getString(R.string.str_tip_notfiy_msg));
            //点击该 NotifyBar跳转到指定的界面（activity）
            builder.setContentIntent(PendingIntent.getActivity(GlobalUtilFactory.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("DEFAULT");
            }
            notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 512 makes each new message replace the previous notification instead of
            // adding another; any failure is only printed.
            if (manager != null)
                manager.notify(512, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
