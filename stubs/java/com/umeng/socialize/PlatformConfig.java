// Stand-in for Umeng share SDK: keeps the app keys of the platforms; no platform client is installed here to use them.
package com.umeng.socialize;

public class PlatformConfig {

    private static String qqAppId;
    private static String qqAppKey;
    private static String weixinAppId;
    private static String weixinSecret;
    private static String sinaAppKey;
    private static String sinaSecret;
    private static String sinaRedirectUrl;

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }

    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
        sinaAppKey = appKey;
        sinaSecret = secret;
        sinaRedirectUrl = redirectUrl;
    }
}
