/*
 * Response shape for the hot group-buy list: data carries recordCnt, pageSize and the page's
 * items, each with an id, name, image, lowest price and start and end times as strings.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.util.List;

/**
 * 热门团购列表(分页)
 */
public class MoreHotGroupBuyResult {

    public DataBean data;

    public static class DataBean {
        public int recordCnt;
        public int pageSize;
        public List<ListBean> list;

        public static class ListBean {
            public String groupBuyingId;
            public String name;
            public String image;
            /**
             * 最低价
             */
            public double lowestPrice;
            public String beginTime;
            public String endTime;
        }
    }
}
