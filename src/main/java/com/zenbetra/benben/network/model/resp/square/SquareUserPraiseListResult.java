/*
 * Plain data holder for one page of praise records; each entry has the praising user's id, name
 * and portrait, plus content, time and images.
 */
package com.zenbetra.benben.network.model.resp.square;

import java.util.List;

public class SquareUserPraiseListResult {

    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageNo;
        public int pageSize;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String content;
            public String createTime;
            public String praiseUserId;
            public String praiseNickName;
            public String praiseHeadPortrait;
            /**
             * images is a list of Strings and is null when never assigned.
             */
            public List<String> images;
        }
    }
}
