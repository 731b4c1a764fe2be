/*
 * Paged list of comments, each with author details, content, commentTime, counts and flags; every
 * level implements Serializable.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.io.Serializable;
import java.util.List;

public class CommentListResult implements Serializable {


    public DataBean data;

    public static class DataBean  implements Serializable{

        public int recordCnt;
        public int pageSize;
        public int pageNo;
        public List<ListBean> list;


        public static class ListBean  implements Serializable{

            public String id;
            public String informationId;
            public String userId;
            public String nickName;
            public String headPortrait;
            public String content;
            public String commentTime;
            /**
             * status is a boolean here but a String in the ModelBean of SubCommentListResult, so
             * values can't be copied across directly.
             */
            public boolean status;
            public int praiseNumber;
            public int replyNumber;
            public boolean praiseComment;
            public boolean flag;
            /**
             * subReplyNickName and subReplyUserId are plain Strings and stay null when the
             * response omits them.
             */
            public String subReplyNickName;
            public String subReplyUserId;
        }
    }
}
