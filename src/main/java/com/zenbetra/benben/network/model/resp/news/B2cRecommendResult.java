/*
 * List of goods cards, each with name, id, img and tag Strings and two double prices.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class B2cRecommendResult {


    public List<DataBean> data;

    public static class DataBean {
        /**
         * name : 将商
         * id : 11
         * img : picture/anjuke_logo.jpg
         * price : 100
         * originalPrice : 20
         * tag : 打折商品
         */

        public String name;
        public String id;
        public String img;
        /**
         * In the sample, price 100 exceeds originalPrice 20, so code must not assume originalPrice
         * is the higher one.
         */
        public double price;
        public double originalPrice;
        public String tag;
    }
}
