/*
 * Carries only a goodsId, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GoodsDetailParam extends BaseParam {
    /**
     * goodsId(商品SPUId)  goodsDetailId(商品SKUId)有其一即可查询
     */
    public String goodsId;

    public GoodsDetailParam(String goodsId) {
        this.goodsId = goodsId;
    }
}
