/*
 * Holds a list of topics. Each entry can be built empty or converted from a
 * TopicRecommendationResult entry, so recommendations can fill the same list as topics.
 */
package com.zenbetra.benben.network.model.resp.topic;

import java.io.Serializable;
import java.util.List;

public class TopicListResult implements Serializable {

    /**
     * data : [{"id":"1","title":"title","createTime":"2018-01-07 16:11:53"}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * id : 1
         * title : title
         * createTime : 2018-01-07 16:11:53
         */
        public DataBean() {
        }
        /**
         * Copies businessId into id and businessName into title, while createTime stays null.
         * Declaring this constructor removes Java's implicit one, which is why the empty
         * constructor above is needed.
         */
        public DataBean(TopicRecommendationResult.DataBean bean) {
            this.id=bean.businessId;
            this.title=bean.businessName;
        }
        public String id;
        public String title;
        public String createTime;
    }

}
