/*
 * Plain data holder for one page of account flow records: a paging header (recordCnt, pageNo,
 * pageSize) around a list of entries, with no logic.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.util.List;

public class AccountFlowRecordResult {

    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageNo;
        public int pageSize;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String userId;
            public String names;
            /**
             * flowMoney is an int, so it cannot hold a fractional amount.
             */
            public int flowMoney;
            public String flowDescribe;
            public String createTime;
        }
    }
}
