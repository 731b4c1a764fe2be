/*
 * Gathers a name, a mobile number and an address as plain strings for one request payload; the
 * constructor copies them without format or emptiness checks.
 */
package com.zenbetra.benben.network.model.req.sign;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SubmitClearStocksParam extends BaseParam {
    public String names; //姓名
    public String mobile; //手机号
    public String address; //地址

    public SubmitClearStocksParam(String names, String mobile, String address) {
        this.names = names;
        this.mobile = mobile;
        this.address = address;
    }
}
