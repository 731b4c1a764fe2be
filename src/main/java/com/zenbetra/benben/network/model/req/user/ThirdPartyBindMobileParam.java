/*
 * Request parameters binding a mobile number to a third-party login, always sent with userBindType
 * 1. One constructor supplies an SMS code, while the other sets the notNeedCheckSms flag instead.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description: 第三方登录绑定手机号码
 */

public class ThirdPartyBindMobileParam extends BaseParam{
    public String mobile;
    public String SMSCode;
    public String openId;
    public String thirdPartyEnName;
    public String unionId;
    public int userBindType = 1;
    public String notNeedCheckSms;

    /**
     * @param name 第三方登录来源
     */
    public ThirdPartyBindMobileParam(String mobile, String SMSCode, String openId, String name, String unionId) {
        this.mobile = mobile;
        this.SMSCode = SMSCode;
        this.openId = openId;
        this.thirdPartyEnName = name;
        // In this form notNeedCheckSms stays null; only the other constructor sets it.
        this.unionId = unionId;
    }

    /**
     * @param notNeedCheckSms 无需验证短信 true: yes
     */
    public ThirdPartyBindMobileParam(String mobile, String openId, String name, String unionId, boolean notNeedCheckSms) {
        this.mobile = mobile;
        this.openId = openId;
        this.thirdPartyEnName = name;
        this.unionId = unionId;
        // Maps the flag to "yes" or "no"; SMSCode stays null in this form.
        this.notNeedCheckSms =(notNeedCheckSms)? "yes":"no";
    }
}
