/*
 * List of brand entries, each three Strings: businessName, businessId and image. The wrapper and
 * DataBean both implement Serializable. The sample shows four entries with businessId values 1 to
 * 4.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.io.Serializable;
import java.util.List;

public class BrandEncyclopediaResult implements Serializable {


    /**
     * data : [{"businessName":"标题一","businessId":"1","image":"http://img1.3lian.com/2015/w7/81/d/24.jpg"},{"businessName":"标题二","businessId":"2","image":"http://img1.3lian.com/2015/w7/81/d/25.jpg"},{"businessName":"标题三","businessId":"3","image":"http://img1.3lian.com/2015/w7/81/d/26.jpg"},{"businessName":"标题四","businessId":"4","image":"http://img1.3lian.com/2015/w7/81/d/27.jpg"}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable{
        /**
         * businessName : 标题一
         * businessId : 1
         * image : http://img1.3lian.com/2015/w7/81/d/24.jpg
         */

        public String businessName;
        /**
         * businessId is a String even though the sample values are numeric, so compare ids with
         * equals, not ==.
         */
        public String businessId;
        public String image;
    }
}
