/*
 * Two-level classification list: each DataBean has a classificationTitle, a postion int and a list
 * of ListBean items. Each item is an id, name and img String plus an int state.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

/**
 * 二级商品分类 Result
 */
public class SecondGoodsClassificationResult {


    public List<DataBean> data;

    public static class DataBean {
        /**
         * classificationTitle : 奶粉辅食
         * list : [{"id":"524654","name":"奶粉","img":"http://img","state":1},{"id":"5247984","name":"尿裤湿巾","img":"http://img","state":0},{"id":"5246978","name":"营养辅食","img":"http://img","state":0}]
         * postion : 0
         */

        public String classificationTitle;
        public int postion;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * id : 524654
             * name : 奶粉
             * img : http://img
             * state : 1
             */

            public String id;
            public String name;
            public String img;
            /**
             * In the sample, the first item of a group has state 1 and the others 0; an unassigned
             * state also reads 0.
             */
            public int state;
        }
    }
}
