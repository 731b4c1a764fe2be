/*
 * Holds server totals for group-buy purchases: an overall amount and piece count plus one entry
 * per commodity carrying its own amount and count.
 */
package com.zenbetra.benben.network.model.resp.order;

import java.util.List;

public class SumGroupBuyingNumberResult {

    public DataBean data;

    public static class DataBean {
        /**
         * 团购商品总金额
         */
        public double totalAmount;
        /**
         * 团购件数
         */
        public int number;
        /**
         * OrderList
         */
        public List<OrderListBean> OrderList;

        /**
         * One commodity's share of the totals held in the enclosing data bean.
         */
        public static class OrderListBean {
            /**
             * 总金额
             */
            public double totalAmount;
            /**
             * 件数
             */
            public int number;
            /**
             * 团购商品名称
             */
            public String commodityName;
        }
    }
}
