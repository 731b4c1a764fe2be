/*
 * Carries the id of the order whose details are requested, as orderId.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;

public class OrderDetailParam extends BaseParam {

    public OrderDetailParam(String id) {
        this.orderId = id;
    }

    public String orderId;
}
