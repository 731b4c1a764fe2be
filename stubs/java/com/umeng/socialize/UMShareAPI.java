// Stand-in for Umeng share SDK: no platform client (QQ, WeChat, Weibo) is installed here, so sign-in reports an error to the listener; only a test may hand a signed-in identity (setTestIdentity).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> testIdentities = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareConfig shareConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.shareConfig = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> identity;
        synchronized (testIdentities) {
            identity = testIdentities.get(platform);
        }
        if (identity != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(identity));
        } else {
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable(notInstalledMessage(platform)));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform screen is ever opened here, so no result belongs to this SDK.
    }

    public void release() {
        // Nothing is held between calls.
    }

    /** For tests only: the profile getPlatformInfo hands for the platform; null removes it. */
    public static void setTestIdentity(SHARE_MEDIA platform, Map<String, String> identity) {
        synchronized (testIdentities) {
            if (identity == null) {
                testIdentities.remove(platform);
            } else {
                testIdentities.put(platform, new HashMap<>(identity));
            }
        }
    }

    static String notInstalledMessage(SHARE_MEDIA platform) {
        if (platform == null) {
            return "没有选择分享平台";
        }
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "没有安装微信客户端";
            case SINA:
                return "没有安装微博客户端";
            default:
                return "没有安装QQ客户端";
        }
    }
}
