/*
 * Plain data holder for one page of supplement records, with the same paging header fields as the
 * other paged results in this package.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.util.List;

public class SupplementRecordResult {

    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageNo;
        public int pageSize;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String userId;
            public String recordId;
            public int useStatus;
            public String describes;
            public String createTime;
        }
    }
}
