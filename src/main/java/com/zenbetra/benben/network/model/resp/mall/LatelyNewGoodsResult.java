/*
 * Paged list of goods entries under data, in the shape the sample JSON in the comments shows. Each
 * ListBean holds ids, names, image and time as Strings, status flags and deleteStatus as ints, and
 * prices and sales volume as doubles. The two exceptions, originalMinPrice and goodsView, are
 * Strings because the sample sends them quoted.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

public class LatelyNewGoodsResult {


    /**
     * data : {"recordCnt":1,"list":[{"id":"5","goodsGroupId":"0","goodsName":"将商","goodsImg":"picture/anjuke_logo.jpg","createTime":"2018-03-18 11:00:24","goodsPutawayStatus":0,"goodsRecommendStatus":1,"goodsMinPrice":100,"goodsMaxPrice":9999,"originalMinPrice":"20","originalMaxPrice":99999,"goodsView":"1","totalSalesVolume":0,"goodTags":"新品","deleteStatus":1}],"pageCnt":1,"pageSize":7}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * recordCnt : 1
         * list : [{"id":"5","goodsGroupId":"0","goodsName":"将商","goodsImg":"picture/anjuke_logo.jpg","createTime":"2018-03-18 11:00:24","goodsPutawayStatus":0,"goodsRecommendStatus":1,"goodsMinPrice":100,"goodsMaxPrice":9999,"originalMinPrice":"20","originalMaxPrice":99999,"goodsView":"1","totalSalesVolume":0,"goodTags":"新品","deleteStatus":1}]
         * pageCnt : 1
         * pageSize : 7
         */

        public int recordCnt;
        public int pageCnt;
        public int pageSize;
        /**
         * The sample carries one entry with pageSize 7 and pageCnt 1, so list can hold fewer items
         * than pageSize.
         */
        public List<ListBean> list;

        public static class ListBean {
            /**
             * id : 5
             * goodsGroupId : 0
             * goodsName : 将商
             * goodsImg : picture/anjuke_logo.jpg
             * createTime : 2018-03-18 11:00:24
             * goodsPutawayStatus : 0
             * goodsRecommendStatus : 1
             * goodsMinPrice : 100
             * goodsMaxPrice : 9999
             * originalMinPrice : 20
             * originalMaxPrice : 99999
             * goodsView : 1
             * totalSalesVolume : 0
             * goodTags : 新品
             * deleteStatus : 1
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
             * This field is a String because the sample quotes it ("20") while originalMaxPrice is
             * a bare number; parse it before comparing the two.
             */
            public String originalMinPrice;
            public double originalMaxPrice;
            public String goodsView;
            /**
             * totalSalesVolume is a double even though the sample value is the whole number 0.
             */
            public double totalSalesVolume;
            public String goodTags;
            public int deleteStatus;
        }
    }
}
