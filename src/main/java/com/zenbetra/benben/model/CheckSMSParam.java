/*
 * Bundles the third-party identity and phone number used in SMS verification into one Serializable
 * object, so it can be stored in a Bundle as a single extra.
 */
package com.zenbetra.benben.model;

import java.io.Serializable;

public class CheckSMSParam implements Serializable{
    public String openId;
    public String thirdPartyPortrait;						//第三方头像
    public String thirdPartyNickName;						//第三方昵称
    public String thirdPartyEnName;							//第三方名称
    public String mobile;									//手机号
    public String unionId;									//微信平台存在

    /**
     * Stores all six values exactly as passed, with no checks, so any of them may be null.
     */
    public CheckSMSParam(String openId, String thirdPartyPortrait, String thirdPartyNickName, String thirdPartyEnName, String mobile, String unionId) {
        this.openId = openId;
        this.thirdPartyPortrait = thirdPartyPortrait;
        this.thirdPartyNickName = thirdPartyNickName;
        this.thirdPartyEnName = thirdPartyEnName;
        this.mobile = mobile;
        this.unionId = unionId;
    }
}
