// Stand-in for Umeng share SDK: share settings (whether sign-in authorizes before reading the profile).
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}
