/*
 * Holds a list of recommended entries, each a business id and name. TopicListResult.DataBean can
 * be built from one, taking id as id and name as title.
 */
package com.zenbetra.benben.network.model.resp.topic;

import java.util.List;

public class TopicRecommendationResult {

    /**
     * data : [{"businessId":1,"businessName":"1111"},{"businessId":2,"businessName":"1111"},{"businessId":3,"businessName":"1111"},{"businessId":4,"businessName":"1111"},{"businessId":5,"businessName":"1111"},{"businessId":6,"businessName":"1111"},{"businessId":7,"businessName":"1111"},{"businessId":8,"businessName":"1111"},{"businessId":9,"businessName":"1111"},{"businessId":10,"businessName":"1111"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * businessId : 1
         * businessName : 1111
         */

        public String businessId;
        /**
         * Becomes TopicListResult.DataBean.title during conversion.
         */
        public String businessName;
    }
}
