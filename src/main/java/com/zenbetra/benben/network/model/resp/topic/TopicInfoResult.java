/*
 * Holds one topic's details: id, title, participant count and creation time. Both levels are
 * Serializable.
 */
package com.zenbetra.benben.network.model.resp.topic;

import java.io.Serializable;

public class TopicInfoResult implements Serializable{


    /**
     * data : {"id":50,"title":"tes","partakeNum":100,"createTime":"2018-02-06 17:23:18"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * id : 50
         * title : tes
         * partakeNum : 100
         * createTime : 2018-02-06 17:23:18
         */

        public String id;
        public String title;
        /**
         * A primitive int, so an absent count reads as 0.
         */
        public int partakeNum;
        public String createTime;
    }
}
