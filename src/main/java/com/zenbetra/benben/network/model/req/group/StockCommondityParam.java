/*
 * Carries one groupId, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class StockCommondityParam extends BaseParam {

    /**
     * 商超ID
     */
    public String groupId;

    public StockCommondityParam(String groupId) {
        this.groupId = groupId;
    }
}
