/*
 * Holds an activity's image reference, name and a notExpire value, the last kept as a String
 * rather than a boolean.
 */
package com.zenbetra.benben.network.model.resp.user;

public class NewYearActivityResult {


    /**
     * data : {"activeImage":"picture","activeName":"活动名称","notExpire":true}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * activeImage : picture
         * activeName : 活动名称
         * notExpire : true
         */

        public String activeImage;
        public String activeName;
        public String notExpire;
    }
}
