/*
 * Carries one newGroupId, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SecondGoodsClassificationParam extends BaseParam {

    /**
     * 一级商品分类ID
     */
    public String newGroupId;

    public SecondGoodsClassificationParam(String newGroupId) {
        this.newGroupId = newGroupId;
    }
}
