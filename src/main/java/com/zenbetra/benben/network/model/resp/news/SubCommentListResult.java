/*
 * Reply thread for one comment: data holds paging values and a ModelBean for the top comment,
 * whose subComments nests its own paging and a list of replies. Each reply ListBean may carry a
 * ReplyCommentBean for the comment it answers. That gives three levels: the top comment, its
 * replies, and the target of each reply.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class SubCommentListResult {


    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageSize;
        public int pageNo;
        /**
         * model is a single object, not a list; the outer recordCnt, pageSize and pageNo are
         * separate fields from the inner SubCommentsBean's recordCnt, pageCnt and pageSize.
         */
        public ModelBean model;

        public static class ModelBean {

            public String id;
            public String informationId;
            public String userId;
            public String nickName;
            public String headPortrait;
            public String content;
            public String commentTime;
            /**
             * status is a String here, unlike the boolean status in CommentListResult.ListBean.
             */
            public String status;
            public int praiseNumber;
            public int replyNumber;
            public boolean praiseComment;
            public boolean flag;
            public String createTime;

            public SubCommentsBean subComments;

            public static class SubCommentsBean {

                public int recordCnt;
                public int pageCnt;
                public int pageSize;
                public List<ListBean> list;

                /**
                 * ReplyCommentBean has replyCommentId but no commentTime, while ListBean has
                 * commentTime but no replyCommentId, so the two shapes can't be swapped.
                 */
                public static class ReplyCommentBean {

                    public String id;
                    public String informationId;
                    public String userId;
                    public String nickName;
                    public String headPortrait;
                    public String content;
                    public String createTime;
                    public String status;
                    public int praiseNumber;
                    public int replyNumber;
                    public boolean praiseComment;
                    public boolean flag;
                    public String parentCommentId;
                    public String replyCommentId;
                }

                public static class ListBean {

                    public String id;
                    public String informationId;
                    public String userId;
                    public String nickName;
                    public String headPortrait;
                    public String content;
                    public String commentTime;
                    public String createTime;
                    public String status;
                    public int praiseNumber;
                    public int replyNumber;
                    public boolean praiseComment;
                    public boolean flag;
                    public String parentCommentId;
                    /**
                     * replyComment is null when the response omits it, so check it before reading
                     * its fields.
                     */
                    public ReplyCommentBean replyComment;
                }
            }
        }
    }
}
