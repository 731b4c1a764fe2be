/*
 * Response model listing the groups the user has joined, each carrying its own list of group buys.
 * Unlike the paged models, data has no page fields, and groups is the list exactly as returned.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.util.List;

public class GetJoinGroupResult {

    public DataBean data;

    public static class DataBean {
        public List<GroupsBean> groups;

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
            public int verificationState;
            public List<GroupBuyingBTOsBean> groupBuyingBTOs;

            public static class GroupBuyingBTOsBean {
                /**
                 * The group-buy id is a string while groupId is an int, the same types the
                 * group-buy and group records use elsewhere in this package.
                 */
                public String id;
                public String state;
                public String title;
                public int groupId;
                public String image;
                public String introduce;
                public String groupBuyingType;
                public String abortTime;
                public String deliveryState;
                public String createTime;
                public String updateTime;
                public int updateNumber;
            }
        }
    }
}
