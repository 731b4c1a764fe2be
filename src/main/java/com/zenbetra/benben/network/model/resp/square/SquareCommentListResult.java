/*
 * Holds one page of comments and lets a comment entry be built from a highlighted comment nested
 * in a square list entry. The copying constructor is the only link between the two types: it moves
 * field values across and leaves the rest at their defaults.
 */
package com.zenbetra.benben.network.model.resp.square;

import java.io.Serializable;
import java.util.List;

public class SquareCommentListResult implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable{

        public int recordCnt;
        public int pageSize;
        public int pageNo;
        public List<ListBean> list;

        public static class ListBean implements Serializable{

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
            public String subReplyUserId;
            public String subReplyNickName;
            public boolean canDelete;

            /**
             * Declaring the copying constructor removes the implicit one, so this keeps a way to
             * create an entry with no arguments.
             */
            public ListBean(){}

            /**
             * Copies twelve fields by reference and renames praise to praiseStatus. replyNum,
             * commentTime and canDelete stay 0, null and false, and the source's parentCommentId
             * and status are dropped. A null argument throws NullPointerException on the first
             * read.
             */
            public ListBean(SquareListResult.DataBean.ListBean.SplendidComments splendidComments){
                this.id= splendidComments.id;
                this.isSplendid= splendidComments.isSplendid;
                this.userId= splendidComments.userId;
                this.createTime= splendidComments.createTime;
                this.squareRecordId= splendidComments.squareRecordId;
                this.praiseNumber= splendidComments.praiseNumber;
                this.praiseStatus= splendidComments.praise;
                this.content= splendidComments.content;
                this.headPortrait= splendidComments.headPortrait;
                this.nickName= splendidComments.nickName;
                this.subReplyUserId= splendidComments.subReplyUserId;
                this.subReplyNickName= splendidComments.subReplyNickName;
            }
        }
    }
}
