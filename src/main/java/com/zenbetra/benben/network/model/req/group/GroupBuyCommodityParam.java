/*
 * Carries one groupBuyingId, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GroupBuyCommodityParam extends BaseParam {

    /**
     * 拼团ID
     */
    public String groupBuyingId;

    public GroupBuyCommodityParam(String groupBuyingId) {
        this.groupBuyingId = groupBuyingId;
    }
}
