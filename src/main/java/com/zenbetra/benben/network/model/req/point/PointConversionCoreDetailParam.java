/*
 * Wraps a single commodity identifier string as a request payload; the constructor stores it
 * unchanged, including null.
 */
package com.zenbetra.benben.network.model.req.point;

import com.zenbetra.benben.network.model.base.BaseParam;

public class PointConversionCoreDetailParam extends BaseParam {
    public String pointCommodityId;

    public PointConversionCoreDetailParam(String pointCommodityId) {
        this.pointCommodityId = pointCommodityId;
    }
}
