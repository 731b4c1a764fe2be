/*
 * WeChat login user profile of string fields; the constructor tags it with Platform.WEIXIN, so
 * thirdPartyEnName reads "WeChat".
 */
package com.zenbetra.benben.model;

/**
 * 微信用户
 */

public class WeiXinUser extends PlatformUser{

    public String openid;

    public String unionid;

    public String accesstoken;

    public String refreshtoken;

    public String name;

    public String iconurl;

    public String expiration;

    public String gender;

    public String country;

    public String prvinice;

    public String city;

    public WeiXinUser() {
        super(Platform.WEIXIN);
    }
}
