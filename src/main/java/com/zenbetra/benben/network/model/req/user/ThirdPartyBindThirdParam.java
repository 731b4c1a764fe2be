/*
 * Request parameters for registering a new user by binding a third-party account and a mobile.
 * userBindType is chosen when the object is built: 2 if UserCache holds a third-party login param,
 * otherwise 3. The two constructors differ in verification: one stores an SMS code, the other a
 * "yes"/"no" notNeedCheckSms flag instead.
 */
package com.zenbetra.benben.network.model.req.user;

import android.text.TextUtils;
import android.util.Base64;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.Base64Util;

/**
 * Description: 第三方登录绑定第三方注册新用户
 */

public class ThirdPartyBindThirdParam extends BaseParam{
    public String openId;
    public String mobile;//	手机号
    public String thirdPartyEnName;//	第三方登录来源
    public String SMSCode;//	短信验证码
    public String thirdPartyPortrait;//	第三方头像
    public String thirdPartyNickName;//	第三方昵称（Base64编码）
    public String unionId;//	第三方唯一ID
    public String notNeedCheckSms; // "yes"无需验证短信方式 ,"no"需要验证
    /**
     * Field initializers run before either constructor body, so the cache is read once per
     * construction, and later cache changes do not update the value.
     */
    public int userBindType = ((UserCache.getThirdLoginParam() != null)? 2:3);//	已有第三方登录信息时为2，否则为3


    /**
     * @param thirdPartyPortrait 第三方头像地址
     * @param thirdPartyNickName 第三方昵称
     * @param thirdPartyEnName 第三方登录来源
     * @param mobile  手机
     * @param SMSCode 短信验证码
     */
    public ThirdPartyBindThirdParam(String openId, String thirdPartyPortrait, String thirdPartyNickName, String thirdPartyEnName, String mobile, String SMSCode , String unionId) {
        this.openId = openId;
        this.thirdPartyPortrait = thirdPartyPortrait;
        // A null or empty nickname becomes null; any other is Base64-encoded with NO_WRAP, so the
        // result has no line breaks.
        this.thirdPartyNickName =(!TextUtils.isEmpty(thirdPartyNickName))? Base64Util.encode(thirdPartyNickName, Base64.NO_WRAP):null;
        this.thirdPartyEnName = thirdPartyEnName;
        this.mobile = mobile;
        this.SMSCode = SMSCode;
        this.unionId = unionId;
    }

    public ThirdPartyBindThirdParam(String openId, String thirdPartyPortrait, String thirdPartyNickName, String thirdPartyEnName, String mobile, String unionId, boolean notNeedCheckSms){
        this.openId = openId;
        this.thirdPartyPortrait = thirdPartyPortrait;
        this.thirdPartyNickName =(!TextUtils.isEmpty(thirdPartyNickName))? Base64Util.encode(thirdPartyNickName, Base64.NO_WRAP):null;
        this.thirdPartyEnName = thirdPartyEnName;
        this.mobile = mobile;
        this.unionId = unionId;
        // SMSCode stays null in this form.
        this.notNeedCheckSms =(notNeedCheckSms)? "yes":"no";
    }

}
