/*
 * Holds one page of group-buy commodity search results, with paging counters in the data bean and
 * one list entry per commodity. Each entry links back to its group buy through groupBuyingId and
 * carries both a single image and a list of images.
 */
package com.zenbetra.benben.network.model.resp.point;

import java.util.List;

public class GroupCommoditySearchResult {

    public DataBean data;


    public static class DataBean {
        /**
         * 分页大小
         */
        public int pageSize;
        /**
         * 商品列表
         */
        public List<ListBean> list;
        /**
         * 页数
         */
        public int pageCnt;
        /**
         * 记录总数
         */
        public int recordCnt;

        /**
         * One commodity hit; price is a double while saleQuantity is a whole count.
         */
        public static class ListBean {
            /**
             * 团购ID
             */
            public String groupBuyingId;
            /**
             * 销售数量
             */
            public int saleQuantity;
            /**
             * 商品图片列表
             */
            public List<String> imageList;
            /**
             * 商品名称
             */
            public String name;
            /**
             * 商品图片
             */
            public String image;
            /**
             * 商品Id
             */
            public String id;
            /**
             * 类型
             */
            public String type;
            /**
             * 价格
             */
            public double price;
        }
    }
}
