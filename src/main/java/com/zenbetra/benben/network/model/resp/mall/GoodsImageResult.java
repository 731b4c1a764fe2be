/*
 * Lists image records for goods, each DataBean tying a goodsId to an imgUrl. In the sample, imgUrl
 * is a relative path, not an absolute URL.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

/**
 * 商品图片Result
 */
public class GoodsImageResult {

    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 5
         * goodsId : 9
         * imgUrl : picture/anjuke_logo.jpg
         * createTime : 2018-03-18 11:04:45
         */

        public String id;
        public String goodsId;
        public String imgUrl;
        public String createTime;
    }
}
