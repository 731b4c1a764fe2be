/*
 * Models a paged response of message records: data wraps the totals recordCnt and pageCnt and a
 * list of ListBean entries. Ids, type and status are Strings, so status checks need string
 * equality.
 */
package com.zenbetra.benben.network.model.resp.inmail;

import java.util.List;

public class InMailResult {


    public DataBean data;

    public static class DataBean {
        public int recordCnt;
        public int pageCnt;
        public List<ListBean> list;

        public static class ListBean {
            public String id;
            public String content;
            public String type;
            /**
             * sendTime and readTime are primitive longs, so an unassigned time reads 0 and cannot
             * be told apart from a missing one.
             */
            public long sendTime;
            public long readTime;
            public String status;
            public String receiverUserId;
            public String sendUserId;
            public String receiverUserName;
            public String receiverUserPortrait;
            public String rendUserName;
            public String rendUserPortrait;
            public String businessId;
        }
    }
}
