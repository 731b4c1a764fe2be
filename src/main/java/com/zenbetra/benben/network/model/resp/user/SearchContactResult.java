/*
 * Holds contact search hits in three lists: followed users, fans, and users with neither relation.
 * The three entry types declare identical fields but are separate classes, so one cannot be
 * assigned to another.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class SearchContactResult {

    public DataBean data;

    public static class DataBean {
        public List<FollowListBean> followList;
        public List<FansListBean> fansList;
        /**
         * Entries here carry the same fans and follow flags as the other two lists.
         */
        public List<IrrelevantListBean> irrelevantList;

        public static class FollowListBean {
            public boolean fans;
            public String nickName;
            public boolean follow;
            public String headPortrait;
            public String userId;
        }

        /**
         * Same fields as FollowListBean and FansListBean, declared again.
         */
        public static class IrrelevantListBean {
            public boolean fans;
            public String nickName;
            public boolean follow;
            public String headPortrait;
            public String userId;
        }

        public static class FansListBean {
            public boolean fans;
            public String nickName;
            public boolean follow;
            public String headPortrait;
            public String userId;
        }
    }
}
