/*
 * Weibo login user profile of string fields; the constructor tags it with Platform.WEIBO, so
 * thirdPartyEnName reads "Sina".
 */
package com.zenbetra.benben.model;

public class WeiBoUser extends PlatformUser {
    public String uid;

    public String accesstoken;

    public String refreshtoken;

    public String name;

    public String iconurl;

    public String expiration;

    public String gender;

    public String followers_count;

    public String friends_count;

    public String location;


    public WeiBoUser() {
        super(PlatformUser.Platform.WEIBO);
    }
}
