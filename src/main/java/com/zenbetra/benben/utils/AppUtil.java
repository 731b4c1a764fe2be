/*
 * Static helpers for app and device queries, most reading the application context held by
 * AppContext. Version checks go through getVersionName and toInt. Error text reuses
 * HttpTimeException's classification, and APK install falls back to opening the download URL in a
 * browser.
 */
package com.zenbetra.benben.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.BuildConfig;
import com.zenbetra.benben.network.exceptions.HttpTimeException;

import java.io.File;

public class AppUtil {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, so the result is 0 rather
        // than an exception.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 清单里application的meta-data, 没有时为null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns non-string meta-data, such as an integer, into text; a missing
            // bundle, key or package yields null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 渠道: 清单的UMENG_CHANNEL, 没有时为构建的flavor
     */
    public static String getChannelId() {
        Context context = AppContext.getInstance();
        String channel = context == null ? null : getMetaData(context, "UMENG_CHANNEL");
        // Also falls back to the flavor when the application context is not yet set; BaseParam
        // sends this value as the channelId header.
        return TextUtils.isEmpty(channel) ? BuildConfig.FLAVOR : channel;
    }

    /**
     * 给用户看的错误提示
     */
    public static String getErrorMessage(Throwable throwable) {
        if (throwable instanceof HttpTimeException) return throwable.getMessage();
        Throwable root = throwable;
        // Walks the cause chain and returns the outermost HttpTimeException's message; throwable
        // must not be null, or root.getCause() throws.
        while (root.getCause() != null) {
            if (root instanceof HttpTimeException) return root.getMessage();
            root = root.getCause();
        }
        if (root instanceof HttpTimeException) return root.getMessage();
        // Otherwise the deepest cause is classified by wrapping it: a bare SocketTimeoutException
        // gets the timeout message.
        String message = new HttpTimeException(root).getMessage();
        // 非网络错误(如第三方SDK: 未安装客户端)用它自带的说明
        return "未知错误".equals(message) && !TextUtils.isEmpty(root.getMessage()) ? root.getMessage() : message;
    }

    public static boolean isAlipayInstalled(Context context) {
        try {
            // Flag 0 only asks whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version compiled into BuildConfig is used instead.
            return BuildConfig.VERSION_NAME;
        }
    }

    /**
     * 当前版本与versionName按"."逐段比较数字: 小于0表示versionName更新
     */
    public static int compareVersion(Context context, String versionName) {
        String[] current = String.valueOf(getVersionName(context)).split("\\.");
        String[] other = String.valueOf(versionName).split("\\.");
        // Missing segments count as 0, so "1.2" vs "1.2.0" gives 0, and "1.2.10" vs "1.2.9" gives
        // 1 because 10 > 9 numerically.
        for (int i = 0; i < Math.max(current.length, other.length); i++) {
            int a = i < current.length ? toInt(current[i]) : 0;
            int b = i < other.length ? toInt(other[i]) : 0;
            if (a != b) return a < b ? -1 : 1;
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            // Non-digits are stripped, so "3-beta" reads as 3; an empty or oversized digit string
            // throws and counts as 0, so a null versionName ("null") reads as 0.
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || text == null) return false;
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static String getAppName() {
        Context context = AppContext.getInstance();
        CharSequence label = context == null ? null : context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Falls back to the fixed name when there is no context or the label is empty.
        return TextUtils.isEmpty(label) ? "benben" : label.toString();
    }

    /**
     * 当前进程名, 找不到时为应用的默认进程名(包名)
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                // Matches this process's pid against the running list, so a secondary process gets
                // its own name.
                if (info.pid == pid) return info.processName;
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * view在屏幕上的区域
     */
    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen pixel coordinates; before layout the width and height are 0, giving an empty rect
        // at the view's position.
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * 安装下载好的apk; 安装界面打不开时用浏览器打开下载地址
     */
    public static void installApk(String url, File apk) {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure above, including no installer or a provider mismatch, falls back to
            // opening the download URL.
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browser);
        }
    }
}
