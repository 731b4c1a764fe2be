/*
 * Holds a list of goods groups, each a plain record with no logic.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

public class GoodsGroupResult {


    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 4
         * groupName : 潮流
         * weight : 0
         * createTime : 2018-01-04 15:30:01
         */

        public String id;
        public String groupName;
        public int weight;
        public String createTime;
        /**
         * isCheck has no key in the sample response and starts false.
         */
        public boolean isCheck;

        public DataBean(){}

        /**
         * Builds an entry with only groupName set; id and createTime stay null and weight stays 0.
         */
        public DataBean(String groupName) {
            this.groupName = groupName;
        }
    }
}
