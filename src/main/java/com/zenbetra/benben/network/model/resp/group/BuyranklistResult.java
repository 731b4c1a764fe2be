/*
 * Response model for a paged ranking list of group-buy orders. Each entry carries the order and
 * commodity ids, buyer nickname and portrait, commodity image, quantity and total price as
 * received.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.util.List;

/**
 * Description : 团购拼单排行榜
 * <p>
 */
public class BuyranklistResult{

    public DataBean data;

    public static class DataBean {

        public int pageSize;
        public int pageCnt;
        public int recordCnt;
        public List<ListBean> list;

        public static class ListBean {

            public String orderId;
            public String commodityImg;
            public String describe;
            public String portrait;
            /**
             * totalPrice is a string while number is an int, so any per-unit figure needs the
             * price parsed first.
             */
            public String totalPrice;
            public String id;
            public String GoodsPutawayStatusType;
            public int number;
            public String nickName;
            public String createTime;
            public String groupBuyingCommodityId;
            public String commodityType;
            public String deliveryState;

        }
    }
}
