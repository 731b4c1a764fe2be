/*
 * Response model for a hot group-buy detail: the group-buy model with its begin and end times, a
 * group count, the participating groups and the commodity list. Each group entry also carries the
 * group-buy id and type it is tied to.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.util.List;

public class MoreHotGroupBuyDetailsResult{

    public DataBean data;

    public static class DataBean {

        public GroupBuyingModelBean groupBuyingModel;
        /**
         * groupNum is a separate count, and nothing here ties it to groups.size().
         */
        public int groupNum;
        public List<GroupsBean> groups;
        public List<CommodityListBean> commodityList;

        public static class GroupBuyingModelBean {

            public String beginTime;
            public String createTime;
            public String endTime;
            public String image;
            public String name;
            public String commodityId;
            /**
             * The group-buy model id is an int here, whereas the other group-buy records in this
             * package use string ids.
             */
            public int id;
        }

        public static class GroupsBean {

            public int id;
            public String name;
            public String label;
            public String logo;
            public String userId;
            public String notice;
            public String state;
            public String city;
            public String createTime;
            public String qqGroup;
            public String groupType;
            public int groupNumber;
            public int verificationState;
            public int groupPeopleNumber;
            public String groupBuyingId;
            public String groupBuyingType;
        }

        public static class CommodityListBean {

            public String isDelete;
            public int id;
            public String name;
            public String brandId;
            public String state;
            public String type;
            public String createTime;
            public String image;
            /**
             * The commodity price is a double, while isDelete is a string flag kept as received.
             */
            public double price;
        }
    }
}
