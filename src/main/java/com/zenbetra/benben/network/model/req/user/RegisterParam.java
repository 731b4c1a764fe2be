/*
 * Four registration fields used as body keys by name, the capitalized SMSCode included; any left
 * null, such as an unused refereeMobile, is omitted.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 注册参数, refereeMobile为推荐人手机号
 */
public class RegisterParam extends BaseParam {

    public String mobile;
    public String password;
    public String SMSCode;
    public String refereeMobile;

    public RegisterParam(String mobile, String password, String SMSCode, String refereeMobile) {
        this.mobile = mobile;
        this.password = password;
        this.SMSCode = SMSCode;
        this.refereeMobile = refereeMobile;
    }
}
