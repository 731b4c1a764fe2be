/*
 * Carries a single cashierNo, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.cashier;

import com.zenbetra.benben.network.model.base.BaseParam;

public class TradeInfoParam extends BaseParam {

    /**
     * 交易凭证
     */
    public String cashierNo;

    public TradeInfoParam(String cashierNo) {
        this.cashierNo = cashierNo;
    }
}
