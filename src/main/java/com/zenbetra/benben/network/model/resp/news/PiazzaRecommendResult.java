/*
 * List of recommendation entries of businessId, businessName and image, the same three String
 * fields as BrandEncyclopediaResult.DataBean but without Serializable.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

/**
 * 广场推荐 Result
 */
public class PiazzaRecommendResult {

    /**
     * data : [{"businessId":"1","businessName":"标题一","image":"http://img1.3lian.com/2015/w7/81/d/24.jpg"},{"businessId":"2","businessName":"标题二","image":"http://img1.3lian.com/2015/w7/81/d/25.jpg"},{"businessId":"3","businessName":"标题三","image":"http://img1.3lian.com/2015/w7/81/d/26.jpg"},{"businessId":"4","businessName":"标题四","image":"http://img1.3lian.com/2015/w7/81/d/27.jpg"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * businessId : 1
         * businessName : 标题一
         * image : http://img1.3lian.com/2015/w7/81/d/24.jpg
         */

        public String businessId;
        public String businessName;
        public String image;
    }
}
