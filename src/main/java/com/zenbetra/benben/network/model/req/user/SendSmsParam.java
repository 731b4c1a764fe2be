/*
 * Phone number and code purpose; the field names become the parameter keys mobile and type.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 发送短信验证码参数, type为SendYzm的名字
 */
public class SendSmsParam extends BaseParam {

    public String mobile;
    public String type;

    public SendSmsParam(String mobile, String type) {
        this.mobile = mobile;
        this.type = type;
    }
}
