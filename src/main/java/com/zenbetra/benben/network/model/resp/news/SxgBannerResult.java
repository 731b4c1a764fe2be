/*
 * List of banner entries, each three Strings; goodsId has no key in the sample and stays null when
 * missing.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

/**
 * 视享韩banner
 */
public class SxgBannerResult {


    public List<DataBean> data;

    public static class DataBean {
        /**
         * requestType :
         * image : group1/M00/00/4E/CgqLJV0Y4suANlspAACRlsUxOAY30.jpg
         */


        public String goodsId;
        public String requestType;
        public String image;
    }
}
