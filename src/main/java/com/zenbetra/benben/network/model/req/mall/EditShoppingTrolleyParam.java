/*
 * Cart edit values on top of BaseParam: the detail id, the cart entry id and the new count. The
 * constructor sets all three in that order and does not check num.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class EditShoppingTrolleyParam extends BaseParam {

    /**
     * 商详ID
     */
    public String goodDetailId;
    /**
     * 购物车ID
     */
    public String shoppingTrolleyId;
    /**
     * 最新数量
     */
    public int num;

    public EditShoppingTrolleyParam(String goodDetailId, String shoppingTrolleyId, int num) {
        this.goodDetailId = goodDetailId;
        this.shoppingTrolleyId = shoppingTrolleyId;
        this.num = num;
    }
}
