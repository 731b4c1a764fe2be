/*
 * List of banner entries of three Strings. The wrapper and DataBean implement Serializable, which
 * works as long as the runtime List is itself serializable.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.io.Serializable;
import java.util.List;

public class BannerResult implements Serializable {


    public List<DataBean> data;

    public static class DataBean implements Serializable{
        /**
         * businessName : 名称
         * businessId : ID
         * image : http://www.baidu.com/tt.jpg
         */

        public String businessName;
        public String businessId;
        public String image;
    }
}
