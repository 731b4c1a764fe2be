/*
 * Turns an AddShoppingCart into a single string field by passing it through GsonUtil.toJsonString
 * when the object is constructed.
 */
package com.zenbetra.benben.network.model.req.shoppingcar;

import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.GsonUtil;

public class AddShoppingCartParam extends BaseParam {
    public String shoppingCartContent;

    public AddShoppingCartParam(AddShoppingCart addShoppingCart) {
        // Serialized once here, so later edits to the cart object do not reach
        // shoppingCartContent.
        this.shoppingCartContent = GsonUtil.toJsonString(addShoppingCart);
    }
}
