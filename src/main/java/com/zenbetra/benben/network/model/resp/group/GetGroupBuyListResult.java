/*
 * Response model for a paged list of group buys, each with title, image, type, deadline, status,
 * delivery state and an update counter.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.util.List;

public class GetGroupBuyListResult{

    public DataBean data;

    public static class DataBean {

        public int pageNo;
        public int pageSize;
        public int recordCnt;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String title;
            public String image;
            public String introduce;
            public String groupBuyingType;
            public String abortTime;
            public String deliveryState;  //配送状态NO未到货 YES已到货
            /**
             * state and deliveryState are plain strings. TeamBuyType.getDesc accepts both and
             * compares them with its constant names.
             */
            public String state;
            public String createTime;
            public String updateTime;
            public int updateNumber;
        }
    }
}
