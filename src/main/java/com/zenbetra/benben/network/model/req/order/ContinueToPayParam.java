/*
 * Carries the id of an order whose payment is resumed, as orderId.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ContinueToPayParam extends BaseParam {
    public ContinueToPayParam(String id) {
        this.orderId = id;
    }

    public String orderId;
}
