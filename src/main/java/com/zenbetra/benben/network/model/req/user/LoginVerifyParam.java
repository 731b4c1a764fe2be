/*
 * Body keys are the field names; a null mobile or password is omitted by getBodyParams rather than
 * sent empty.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 账号密码登录参数
 */
public class LoginVerifyParam extends BaseParam {

    public String mobile;
    public String password;

    public LoginVerifyParam(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
