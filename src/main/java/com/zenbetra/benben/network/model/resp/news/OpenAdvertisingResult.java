/*
 * List of entries, each two Strings, businessContent and image, with no logic.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class OpenAdvertisingResult {


    public List<DataBean> data;

    public static class DataBean {
        /**
         * businessContent : 开场广告的goodsid
         * image : http://www.baidu.com/t1.jpg
         */

        public String businessContent;
        public String image;
    }
}
