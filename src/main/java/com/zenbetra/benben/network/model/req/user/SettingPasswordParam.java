/*
 * Field names are used as-is as body keys, including the capitalized SMSCode; null fields are left
 * out.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 短信验证后重设密码参数
 */
public class SettingPasswordParam extends BaseParam {

    public String mobile;
    public String SMSCode;
    public String password;

    public SettingPasswordParam(String mobile, String SMSCode, String password) {
        this.mobile = mobile;
        this.SMSCode = SMSCode;
        this.password = password;
    }
}
