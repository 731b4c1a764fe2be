/*
 * Holds the topic just created: its id, title and creation time. Both levels are Serializable.
 */
package com.zenbetra.benben.network.model.resp.topic;

import java.io.Serializable;

public class TopicAddResult  implements Serializable{

    /**
     * data : {"id":1,"title":"title","createTime":"2018-01-07 16:11:53"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * id : 1
         * title : title
         * createTime : 2018-01-07 16:11:53
         */

        public String id;
        public String title;
        /**
         * Date-time kept as an unparsed String.
         */
        public String createTime;
    }
}
