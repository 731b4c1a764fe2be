/*
 * Payment request values on top of BaseParam. The constructor sets only encryptionStr, so
 * clientType, payType and redirectUrl stay null until assigned directly.
 */
package com.zenbetra.benben.network.model.req.cashier;

import com.zenbetra.benben.network.model.base.BaseParam;

public class AppPayMoneyParam extends BaseParam {

    public String clientType;
    public String encryptionStr;
    public String payType;
    public String redirectUrl;

    public AppPayMoneyParam(String encryptionStr) {
        this.encryptionStr = encryptionStr;
    }
}
