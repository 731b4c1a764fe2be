/*
 * Response model for a paged list of groups. Its entries can be parsed directly or built from a
 * search result item through the copying constructor, so both sources yield one item type.
 */
package com.zenbetra.benben.network.model.resp.group;

import com.zenbetra.benben.network.model.resp.search.SearchGroupResult;

import java.util.List;

public class GetGroupListResult {

    public DataBean data;

    public static class DataBean {

        public int pageNo;
        public int pageSize;
        public int recordCnt;
        public List<ListBean> list;

        public static class ListBean {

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

            /**
             * No-argument constructor kept beside the copying one, so the type can still be
             * created without a source item.
             */
            public ListBean() {
            }

            /**
             * Copies field by field from a search item. notice and verificationState are not
             * copied, so they stay at null and 0. item must not be null.
             */
            public ListBean(SearchGroupResult.DataBeanX.DataBean item) {
                this.id = item.id;
                this.name = item.name;
                this.label = item.label;
                this.logo = item.logo;
                this.userId = item.userId;
                this.state = item.state;
                this.city = item.city;
                this.createTime = item.createTime;
                this.qqGroup = item.qqGroup;
                this.groupType = item.groupType;
                this.groupNumber = item.groupNumber;
                this.groupPeopleNumber = item.groupPeopleNumber;
            }
        }
    }
}
