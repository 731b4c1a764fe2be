/*
 * Single goods record under data, with Strings for ids, names and time, int status flags and four
 * double prices.
 */
package com.zenbetra.benben.network.model.resp.mall;

/**
 * 获取商品基本信息 Result
 */
public class GoodsInfoResult {


    public DataBean data;

    public static class DataBean {
        /**
         * id : 3
         * goodsGroupId : 4
         * goodsName : XXX
         * goodsImg : XXXX
         * createTime : 2018-03-31 00:00:00
         * goodsPutawayStatus : 0
         * goodsRecommendStatus : 1
         * goodsMinPrice : -1
         * goodsMaxPrice : -1
         * originalMinPrice : -1
         * originalMaxPrice : -1
         */

        public String id;
        public String goodsGroupId;
        public String goodsName;
        public String goodsImg;
        public String createTime;
        /**
         * The status flags are ints here, while GoodsListResult carries the put-away state as a
         * String in GoodsPutawayStatusType, so values from the two responses are not
         * interchangeable.
         */
        public int goodsPutawayStatus;
        public int goodsRecommendStatus;
        /**
         * All four prices are doubles and the sample holds -1 in each, so code must not assume
         * they are positive.
         */
        public double goodsMinPrice;
        public double goodsMaxPrice;
        public double originalMinPrice;
        public double originalMaxPrice;
    }
}
