/*
 * Carries one cart-entry identifier string as a request payload; the constructor assigns it
 * without checks.
 */
package com.zenbetra.benben.network.model.req.shoppingcar;

import com.zenbetra.benben.network.model.base.BaseParam;

public class UserDeleteShoppingCartCommodityParam extends BaseParam {
    public String shoppingCart;

    public UserDeleteShoppingCartCommodityParam(String shoppingCart) {
        this.shoppingCart = shoppingCart;
    }
}
