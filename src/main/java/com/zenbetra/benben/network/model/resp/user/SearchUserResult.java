/*
 * Holds a page of user search results with record count, page size and number. Entries give
 * avatar, nickname, id, relation flags, signature and fan count.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class SearchUserResult {


    /**
     * data : {"recordCnt":3,"pageSize":10,"pageNo":1,"list":[{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user5","userId":"9","follow":false,"fans":true},{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user6","userId":"10","follow":true,"fans":false},{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user7","userId":"11","follow":false,"fans":false}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * recordCnt : 3
         * pageSize : 10
         * pageNo : 1
         * list : [{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user5","userId":"9","follow":false,"fans":true},{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user6","userId":"10","follow":true,"fans":false},{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user7","userId":"11","follow":false,"fans":false}]
         */

        public int recordCnt;
        public int pageSize;
        /**
         * With recordCnt 3 and pageSize 10, the whole result fits on page 1, as in the sample.
         */
        public int pageNo;
        /**
         * Holds the current page only. Compare its size and pageNo with recordCnt to tell whether
         * more pages remain.
         */
        public List<ListBean> list;

        public static class ListBean {
            /**
             * headPortrait : upload/2018-01-01/1504624026529.jpg
             * nickName : user5
             * userId : 9
             * follow : false
             * fans : true
             * fansNumber:粉丝数
             * signature:个性标签
             */

            public String headPortrait;
            public String nickName;
            public String userId;
            public boolean follow;
            public boolean fans;
            /**
             * Signature text. It stays null when absent.
             */
            public String signature;
            /**
             * Fan count as a primitive int, so it reads as 0 when absent.
             */
            public int fansNumber;
        }
    }
}
