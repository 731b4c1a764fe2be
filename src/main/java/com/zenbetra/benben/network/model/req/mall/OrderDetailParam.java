/*
 * Carries one orderId, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class OrderDetailParam extends BaseParam {
    /**
     * 订单id
     */
    public String orderId;

    public OrderDetailParam(String orderId) {
        this.orderId = orderId;
    }
}
