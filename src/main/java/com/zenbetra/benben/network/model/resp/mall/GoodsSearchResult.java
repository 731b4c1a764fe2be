/*
 * Paged search response whose data adds a resultType String to the usual recordCnt, pageCnt,
 * pageSize and list of goods entries.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

/**
 * Search  Result
 */
public class GoodsSearchResult {


    public DataBean data;


    public static class DataBean {

        public int recordCnt;
        public int pageCnt;
        public int pageSize;
        public List<ListBean> list;
        /**
         * resultType is a plain String rather than an enum, so any value the server sends is
         * accepted as is.
         */
        public String resultType;

        public static class ListBean {
            /**
             * id : 24
             * goodsGroupId : 4
             * goodsName : 12345
             * createTime : 2018-09-24 10:02:16
             * goodsPutawayStatus : 0
             * goodsRecommendStatus : 1
             * goodsMinPrice : 3500
             * goodsMaxPrice : 3500
             * originalMinPrice : -1
             * originalMaxPrice : -1
             * totalSalesVolume : 0
             * goodTags : 香港仓,满减
             * deleteStatus : 0
             */

            public String id;
            public String goodsGroupId;
            public String goodsName;
            public String goodsImg;
            public String createTime;
            public int goodsPutawayStatus;
            public int goodsRecommendStatus;
            public double goodsMinPrice;
            public double goodsMaxPrice;
            /**
             * originalMinPrice is a String while the other three prices are doubles; parse it
             * before comparing or computing with it.
             */
            public String originalMinPrice;
            public double originalMaxPrice;
            /**
             * totalSalesVolume is a double, so a whole-number count such as the sample's 0 is held
             * as 0.0.
             */
            public double totalSalesVolume;
            public String goodTags;
            public int deleteStatus;
        }
    }
}
