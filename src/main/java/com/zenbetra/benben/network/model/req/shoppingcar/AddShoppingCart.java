/*
 * Models a cart addition as one group identifier plus a list of nested commodity-and-count
 * entries. It has no base class, and AddShoppingCartParam passes a whole instance through
 * GsonUtil.toJsonString instead of sending these fields one by one.
 */
package com.zenbetra.benben.network.model.req.shoppingcar;

import java.util.List;

public class AddShoppingCart {
    public String groupBuyingId;  //所属拼团
    /**
     * The list is stored by reference, not copied, so later changes to it by the caller show up
     * here.
     */
    public List<AddShoppingCartDetails> shoppingCartDetails;

    public AddShoppingCart(String groupBuyingId, List<AddShoppingCartDetails> shoppingCartDetails) {
        this.groupBuyingId = groupBuyingId;
        this.shoppingCartDetails = shoppingCartDetails;
    }


    /**
     * Static nested, so entries can be built without an AddShoppingCart instance; the count is not
     * checked for zero or negative values.
     */
    public static class AddShoppingCartDetails {
        public String groupBuyingCommodityId; //拼团商品id
        public int groupBuyingCommodityCount; //拼团商品数量

        public AddShoppingCartDetails(String groupBuyingCommodityId, int groupBuyingCommodityCount) {
            this.groupBuyingCommodityId = groupBuyingCommodityId;
            this.groupBuyingCommodityCount = groupBuyingCommodityCount;
        }

    }

}
