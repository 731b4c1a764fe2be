/*
 * Paged brand list in which the wrapper, DataBean and ListBean all implement Serializable. Paging
 * uses recordCnt, pageSize and pageNo; the sample has recordCnt 8 with pageSize 100, so one page
 * holds all of them.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.io.Serializable;
import java.util.List;

public class BrandListResult implements Serializable {


    public DataBean data;

    public static class DataBean implements Serializable{
        /**
         * recordCnt : 8
         * list : [{"id":2,"name":"A","logo":"","first":"A","story":"A","feature":"A"}]
         * pageSize : 100
         * pageNo : 1
         */

        public int recordCnt;
        public int pageSize;
        public int pageNo;
        public List<ListBean> list;

        public static class ListBean implements Serializable{
            /**
             * id : 2
             * name : A
             * logo :
             * first : A
             * story : A
             * feature : A
             */

            public int id;
            public String name;
            public String logo;
            public String first;
            public String story;
            public String feature;
        }
    }
}
