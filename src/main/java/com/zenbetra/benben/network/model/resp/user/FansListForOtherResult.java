/*
 * Holds one page of another user's fans, with record count, page size and number. Entries give
 * avatar, nickname, user id and two relation flags, in the same shape as FollowListForOtherResult.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class FansListForOtherResult {

    /**
     * data : {"recordCnt":2,"pageSize":2,"pageNo":1,"pageCnt":1,"list":[{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user1","userId":"7","follow":true,"fans":false},{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user2","userId":"8","follow":true,"fans":false}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * recordCnt : 2
         * pageSize : 2
         * pageNo : 1
         * pageCnt : 1
         * list : [{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user1","userId":"7","follow":true,"fans":false},{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user2","userId":"8","follow":true,"fans":false}]
         */

        public int recordCnt;
        public int pageSize;
        /**
         * Pages start at 1 in the sample. With recordCnt 2 and pageSize 2 that one page holds
         * everything.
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
            /**
             * follow and fans are independent booleans that read false when absent.
             */
            public boolean follow;
            public boolean fans;
        }
    }
}
