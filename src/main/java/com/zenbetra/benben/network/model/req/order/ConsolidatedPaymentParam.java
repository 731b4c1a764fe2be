/*
 * Carries one order master id, stored as orderMasterId, for the combined payment request.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ConsolidatedPaymentParam extends BaseParam{

    public ConsolidatedPaymentParam(String id) {
        this.orderMasterId = id;
    }

    public String orderMasterId;
}
