/*
 * Carries one shoppingTrolleyIds value, set by the constructor, on top of BaseParam. It is held as
 * a single string.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class DeleteShoppingTrolleyParam extends BaseParam {

    /**
     * 购物车ID
     */
    public String shoppingTrolleyIds;

    public DeleteShoppingTrolleyParam(String shoppingTrolleyIds) {
        this.shoppingTrolleyIds = shoppingTrolleyIds;
    }
}
