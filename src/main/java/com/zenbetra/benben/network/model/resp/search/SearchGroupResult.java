/*
 * Holds group search hits: the outer data bean wraps a list under a second field named data plus a
 * totalHits count. Each hit describes a group with its type, approval state, counts and contact
 * fields, keeping the type and state codes as strings.
 */
package com.zenbetra.benben.network.model.resp.search;

import java.util.List;

public class SearchGroupResult {

    public DataBeanX data;

    public static class DataBeanX {

        public List<DataBean> data;
        /**
         * 总记录数
         */
        public int totalHits;

        public static class DataBean {
            public int id;
            public String city;
            public String name;
            /**
             * createTime is a string here, whereas the brand and information search beans use a
             * long.
             */
            public String createTime;
            /**
             * 状态(1 为通过，2为未通过）
             */
            public String state;
            /**
             * 库存数量
             */
            public int groupNumber;
            public String qqGroup;
            /**
             * 备注
             */
            public String label;
            /**
             * 图片地址
             */
            public String logo;
            /**
             * 0： 品牌1：商圈 2： 群
             */
            public String groupType;
            /**
             * 团购编号
             */
            public int groupPeopleNumber;
            /**
             * 用户ID
             */
            public String userId;
        }
    }
}
