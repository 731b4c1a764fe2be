/*
 * Plain data holder for one page of user goods records: a paging header and a list of goods
 * entries with type, money and send status.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.util.List;

public class UserGoodsRecordResult {

    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageNo;
        public int pageSize;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String userId;
            public String goodsId;
            public String goodsNames;
            public int goodsType;
            /**
             * money is an int here; the matching field in ApplyCleanRewardsListResult is a double.
             */
            public int money;
            public String goodsDescribe;
            public String goodsImg;
            public int sendStatus;
            public String createTime;
        }
    }
}
