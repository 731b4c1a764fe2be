/*
 * Groups cart lines under one group-buying id; lists of these are turned into a string by
 * ShoppingCarOrderParam.
 */
package com.zenbetra.benben.network.model.req.order;

import java.util.List;

public class ShoppingCarOrder {
    public ShoppingCarOrder(String groupId, List<ShoppingCarOrderDetails> shoppingCarOrderDetails) {
        this.groupBuyingId = groupId;
        this.shoppingCarOrderDetails = shoppingCarOrderDetails;
    }
    public String groupBuyingId;
    /**
     * Holds the caller's list itself, not a copy, so later edits to that list still show here.
     */
    public List<ShoppingCarOrderDetails> shoppingCarOrderDetails;

    public static class ShoppingCarOrderDetails {
        public ShoppingCarOrderDetails(String carId, String groupBuyingCommodityId, int groupBuyingCommodityCount) {
            this.shoppingCarId = carId;
            this.groupBuyingCommodityId = groupBuyingCommodityId;
            this.groupBuyingCommodityCount = groupBuyingCommodityCount;
        }
        public String shoppingCarId;
        public String groupBuyingCommodityId;
        public int groupBuyingCommodityCount;
        /**
         * Not set by the constructor; stays null unless assigned directly.
         */
        public String describe;
    }
}
