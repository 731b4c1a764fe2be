/*
 * List of banner entries; each DataBean is three Strings, image, requestType and goodsId, with no
 * logic, and any absent key stays null.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

/**
 * 商城页面Banner广告 Result
 */
public class MallBannerResult {

    public List<DataBean> data;

    public static class DataBean {
        /**
         * image : group1/M00/00/37/CgqLJVq_ZAGAGyQTAAB2AmLAsGg272.jpg
         * goodsId :
         * requestType :
         */

        public String image;
        public String requestType;
        public String goodsId;
    }
}
