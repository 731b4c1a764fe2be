/*
 * Cart addition values on top of BaseParam: a detail id and an int count. The constructor sets
 * both without any range check.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class AddShoppingTrolleyParam extends BaseParam {

    /**
     * 添加购物车商详ID
     */
    public String goodDetailId;
    /**
     * 添加购物车数量
     */
    public int num;

    public AddShoppingTrolleyParam(String goodDetailId, int num) {
        this.goodDetailId = goodDetailId;
        this.num = num;
    }
}
