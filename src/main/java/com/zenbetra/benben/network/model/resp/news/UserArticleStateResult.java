/*
 * Single object under data with user ids, a title, praise, collect, follow and fans flags, four
 * int counters and a dynamicImage list.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class UserArticleStateResult {


    public DataBean data;

    public static class DataBean {

        public String userId;
        public String userNickName;
        public String dynamicTitle;
        public boolean dynamicIsPraise;
        public boolean dynamicIsCollect;
        /**
         * The counters are primitive ints, so a missing value reads 0, not null.
         */
        public int dynamicCollectCount;
        public int dynamicPraiseCount;
        public int dynamicCommentCount;
        public int dynamicReadNumber;
        public boolean follow;
        public boolean fans;
        public List<String> dynamicImage;
    }
}
