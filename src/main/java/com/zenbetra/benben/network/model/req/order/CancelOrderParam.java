/*
 * Carries the id of the order to cancel, stored as orderId.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CancelOrderParam extends BaseParam{
    public CancelOrderParam(String id) {
        this.orderId = id;
    }
    public String orderId;
}
