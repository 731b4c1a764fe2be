/*
 * Holds one page of the users another user follows. Entries give avatar, nickname, user id and two
 * relation flags, in the same shape as FansListForOtherResult.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class FollowListForOtherResult {

    /**
     * data : {"recordCnt":4,"pageSize":2,"pageNo":1,"list":[{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user1","userId":"7","follow":true,"fans":false},{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user2","userId":"8","follow":true,"fans":false}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * recordCnt : 4
         * pageSize : 2
         * pageNo : 1
         * list : [{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user1","userId":"7","follow":true,"fans":false},{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user2","userId":"8","follow":true,"fans":false}]
         */

        public int recordCnt;
        public int pageSize;
        /**
         * With recordCnt 4 and pageSize 2 there are two pages, so the sample's pageNo 1 holds half
         * the records.
         */
        public int pageNo;
        /**
         * Holds the current page only.
         */
        public List<ListBean> list;

        public static class ListBean {
            /**
             * headPortrait : upload/2018-01-01/1504624026529.jpg
             * nickName : user1
             * userId : 7
             * follow : true
             * fans : false
             */

            public String headPortrait;
            public String nickName;
            public String userId;
            public boolean follow;
            public boolean fans;
        }
    }
}
