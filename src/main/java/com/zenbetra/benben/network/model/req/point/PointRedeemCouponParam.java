/*
 * Carries one group-buying commodity identifier as a request payload; the constructor assigns the
 * given string directly, with no null or empty check.
 */
package com.zenbetra.benben.network.model.req.point;

import com.zenbetra.benben.network.model.base.BaseParam;

public class PointRedeemCouponParam extends BaseParam {
    public String groupBuyingCommodityId;

    public PointRedeemCouponParam(String groupBuyingCommodityId) {
        this.groupBuyingCommodityId = groupBuyingCommodityId;
    }
}
