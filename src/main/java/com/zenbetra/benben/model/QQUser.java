/*
 * QQ login user profile with plain string fields for token, identity, profile and VIP data; the
 * constructor tags it with Platform.QQ, so thirdPartyEnName reads "QQ".
 */
package com.zenbetra.benben.model;

public class QQUser extends PlatformUser {

    public String accessToken;

    public String uid;

    public String name;

    public String screen_name;

    public String iconurl;

    public String profile_image_url;

    public String gender;

    public String city;

    public String province;

    public String level;

    public String expiration;

    public String openid;

    public String is_yellow_year_vip;

    public String is_yellow_vip;

    public String ret;

    public String msg;

    /**
     * Kept apart from accessToken; nothing here copies one into the other.
     */
    public String access_token;

    public String expires_in;

    public String vip;

    public String yellow_vip_level;

    public String unionid;
    public QQUser() {
        super(PlatformUser.Platform.QQ);
    }
}
