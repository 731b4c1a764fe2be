/*
 * Response model for a paged list of brand commodities. It has a message plus a data block holding
 * page number, page size, record count and the items.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.util.List;

/**
 * Description : 品牌自营商品列表
 */
public class BrandCommodityResult {

    public String msg;
    public DataBean data;

    public static class DataBean {

        public int pageNo;
        public int pageSize;
        public int recordCnt;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String image;
            public String name;
            /**
             * The price is kept as a string, so it needs parsing before any arithmetic.
             */
            public String price;
            public String state;
            public String type;
            public String brandId;
            public String createTime;
            public String upUserId;
            public String isDetele;
        }
    }
}
