/*
 * Paged goods list: data holds recordCnt, pageCnt, pageSize and a list of ListBean entries. Unlike
 * GoodsSearchResult and LatelyNewGoodsResult, the status fields here are Strings.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

/**
 * B2C商品Result
 */
public class GoodsListResult {


    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageCnt;
        public int pageSize;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * id : 23
             * goodsGroupId : 4
             * goodsName : 12345
             * createTime : 2018-09-24 10:01:30
             * GoodsPutawayStatusType : PUTAWAY_STATUS_NO_PUTAWAY
             * goodsRecommendStatus : 1
             * goodsMinPrice : 3500
             * goodsMaxPrice : 3500
             * originalMinPrice : -1
             * originalMaxPrice : -1
             * groupBuyingDeliveryState : GROUP_BUYING_NOT
             * goodTags : 香港仓,满减
             */

            public String id;
            public String goodsGroupId;
            public String goodsName;
            public String goodsImg;
            public String createTime;
            /**
             * goodsRecommendStatus is a String here, though the sample shows the bare number 1.
             */
            public String goodsRecommendStatus;
            public String groupBuyingDeliveryState;
            public double goodsMinPrice;
            public double goodsMaxPrice;
            public double originalMinPrice;
            public double originalMaxPrice;
            /**
             * goodTags holds several tags in one comma-joined string, as the sample shows, not a
             * list.
             */
            public String goodTags;
            /**
             * The capitalised name matches the sample key GoodsPutawayStatusType exactly; it must
             * keep that spelling for name-based mapping to find the value.
             */
            public String GoodsPutawayStatusType;
        }
    }
}
