/*
 * Holds one page of square posts; each post carries author fields, counters, images and a list of
 * highlighted comments. Every nested type is Serializable. SquareDetailResult and
 * SquareTopicListResult reuse the post type, and SquareCommentListResult builds its entries from
 * SplendidComments.
 */
package com.zenbetra.benben.network.model.resp.square;

import java.io.Serializable;
import java.util.List;

public class SquareListResult implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int recordCnt;
        public int pageSize;
        public int pageNo;
        public List<ListBean> list;

        public static class ListBean implements Serializable {

            public String squareRecordId;
            public String userId;
            public String headPortrait;
            public boolean fans;
            public boolean follow;
            public List<String> images;
            public String nickName;
            public String content;
            public int praiseNumber;
            public boolean praise;
            public String releaseTime;
            public int cardLevel;
            /**
             * contentMapjson is kept as a raw String; nothing here parses it.
             */
            public String contentMapjson;
            public int readNumber;
            public int commentNumber;
            public boolean delete;
            /**
             * save is an int, while the neighbouring flags such as delete and breakSign are
             * booleans.
             */
            public int save;
            public List<SplendidComments> splendidComments;
            public String sexType;
            public boolean dynamicIsCollect;
            public int dynamicCollectCount;
            public boolean breakSign;

            public static class SplendidComments implements Serializable {
                public String id;
                public String userId;
                public String squareRecordId;
                public String parentCommentId;
                public String content;
                public String nickName;
                public String headPortrait;
                public String status;
                public String createTime;
                public String isSplendid;
                public int praiseNumber;
                /**
                 * Copied into praiseStatus when a SquareCommentListResult.ListBean is built from
                 * this comment.
                 */
                public boolean praise;
                public String subReplyNickName;
                public String subReplyUserId;
            }
        }
    }
}
