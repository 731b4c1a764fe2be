/*
 * Holds one page of replies under a comment. Each reply can refer to the comment it answers both
 * by id and through an embedded object.
 */
package com.zenbetra.benben.network.model.resp.square;

import java.io.Serializable;
import java.util.List;

public class SquareSubCommentListResult implements Serializable {

    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageNo;
        public int pageSize;
        public List<ListBean> list;

        /**
         * Shares most fields with SquareCommentListResult.ListBean but adds parentCommentId and
         * the reply fields, and has no subReply fields.
         */
        public static class ListBean {
            public String id;
            public String userId;
            public String squareRecordId;
            public String content;
            public String headPortrait;
            public String nickName;
            public String createTime;
            public String isSplendid;
            public int replyNum;
            public int praiseNumber;
            public boolean praiseStatus;
            public String commentTime;
            public String parentCommentId;

            //内容所有人和自己的userid 一致，就能删除评论
            public boolean canDelete;

            /**
             * replyCommentId and replyComment are separate fields, so the id can be set while the
             * embedded object is null, or the reverse.
             */
            public String replyCommentId;

            public ReplyCommentBean replyComment;

            /**
             * Has no headPortrait or commentTime field, unlike the outer entry.
             */
            public static class ReplyCommentBean {

                public String id;
                public String userId;
                public String squareRecordId;
                public String parentCommentId;
                public String content;
                public String nickName;
                public String createTime;
                public String status;
                public String isSplendid;
                public int replyNum;
                public int praiseNumber;
                public boolean praiseStatus;
                //内容所有人和自己的userid 一致，就能删除评论
                public String canDelete;
            }
        }
    }
}
