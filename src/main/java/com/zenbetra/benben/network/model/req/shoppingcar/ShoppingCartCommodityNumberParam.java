/*
 * Pairs a cart-entry identifier string with an integer quantity for a request payload; the
 * constructor stores both unchanged, so zero or negative quantities pass through.
 */
package com.zenbetra.benben.network.model.req.shoppingcar;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ShoppingCartCommodityNumberParam extends BaseParam {
    public String shoppingCart;
    public int shoppingCartNumber;

    public ShoppingCartCommodityNumberParam(String shoppingCart, int shoppingCartNumber) {
        this.shoppingCart = shoppingCart;
        this.shoppingCartNumber = shoppingCartNumber;
    }
}
