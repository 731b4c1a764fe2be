/*
 * Holds the default contacts list. Each entry has an avatar path, nickname, user id and two
 * relation flags.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class DefaultContactResult {


    /**
     * data : {"list":[{"headPortrait":"upload/2018-01-01/1504624026529.jpg","nickName":"user1","userId":"7","follow":false,"fans":true}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * headPortrait : upload/2018-01-01/1504624026529.jpg
         * nickName : user1
         * userId : 7
         * follow : false
         * fans : true
         */

        public List<ListBean> list;

        public static class ListBean {
            public String headPortrait;
            public String nickName;
            public String userId;
            /**
             * follow and fans are separate booleans, so a contact can be both, either or neither.
             */
            public boolean follow;
            public boolean fans;
        }
    }
}
