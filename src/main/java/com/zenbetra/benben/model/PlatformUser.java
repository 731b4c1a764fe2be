/*
 * Base for third-party login users; each subclass passes its Platform constant, whose label ("QQ",
 * "WeChat" or "Sina") is copied into thirdPartyEnName when the object is built.
 */
package com.zenbetra.benben.model;

/**
 * 第三方平台用户信息
 */

public abstract class PlatformUser {
    // QQ微信微博
    public enum Platform {
        QQ("QQ"),
        WEIXIN("WeChat"),
        WEIBO("Sina");

        public String platfrom;

        Platform(String platfrom) {
            this.platfrom = platfrom;
        }

        public String getPlatfrom() {
            return platfrom;
        }
    }

    public String thirdPartyEnName;

    public PlatformUser(Platform platfrom) {
        thirdPartyEnName = platfrom.getPlatfrom();
    }
}
