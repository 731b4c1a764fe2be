/*
 * Holds brand search hits: the outer data bean keeps the hit list under a second field named data,
 * with recordCnt and totalHits beside it.
 */
package com.zenbetra.benben.network.model.resp.search;

import java.util.List;

public class SearchBrandResult {

    public DataBeanX data;

    public static class DataBeanX {

        public List<DataBean> data;
        /**
         * 总记录数
         */
        public int recordCnt;
        /**
         * 总记录数
         */
        public int totalHits;

        public static class DataBean {
            /**
             * createTime is a long here, unlike the string times in the order beans.
             */
            public long createTime;
            public String logo;
            public String name;
            public String feature;
            public String story;
            public int id;
            public String first;
        }
    }
}
