/*
 * Carries one modelId, set by the constructor, on top of BaseParam.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class HotGroupBuyDetailsParam extends BaseParam {

    public String modelId;

    public HotGroupBuyDetailsParam(String modelId) {
        this.modelId = modelId;
    }
}
