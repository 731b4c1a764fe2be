/*
 * Carries one orderNo, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CancelOrderParam extends BaseParam {

    /**
     * 订单号
     */
    public String orderNo;

    public CancelOrderParam(String orderNo) {
        this.orderNo = orderNo;
    }
}
