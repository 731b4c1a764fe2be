/*
 * Carries the group-buying id whose successful member count is queried.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 查询拼团成功人数参数
 */

public class SumGroupBuyingNumberParam extends BaseParam {


    public SumGroupBuyingNumberParam(String groupId) {
        this.groupBuyingId = groupId;
    }

    public String groupBuyingId;
}
