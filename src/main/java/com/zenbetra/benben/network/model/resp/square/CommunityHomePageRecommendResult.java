/*
 * Shared response model for community feed lists. Each ListBean is one feed entry, and its
 * dynamicType gives its kind. An entry combines content fields, counters, the viewer's praise and
 * collect flags, and author fields.
 */
package com.zenbetra.benben.network.model.resp.square;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区动态列表(推荐, 关注, 作品集, 用户动态, 话题等共用)
 */
public class CommunityHomePageRecommendResult implements Serializable {

    public DataBean data;

    /**
     * Every nested class implements Serializable, which serializing the whole tree requires; a new
     * field of a non-Serializable type would make it fail.
     */
    public static class DataBean implements Serializable {
        public int recordCnt;
        public int pageSize;
        public List<ListBean> list;

        /**
         * dynamicType: 0 资讯, 1 文章, 2 广场, 3 团购广告, 4 视频
         */
        public static class ListBean implements Serializable {
            public String dynamicId;
            public int dynamicType;
            public String dynamicTitle;
            public String dynamicContent;
            public String dynamicCreateTime;
            public List<String> dynamicImage;
            public boolean dynamicIsPraise;
            public boolean dynamicIsCollect;
            public int dynamicPraiseCount;
            public int dynamicCollectCount;
            public int dynamicCommentCount;
            public int dynamicReadNumber;
            /**
             * @某人 到 userId 的json
             */
            public String contentMapjson;
            public String informationLabel;
            public String videoDuration;
            /**
             * 不为0时作品集上锁
             */
            public int save;
            public String userId;
            public String userNickName;
            public String userHeadPortrait;
            public int cardLevel;
            public boolean breakSign;
            public boolean follow;
            public boolean fans;

            /**
             * 图片地址, 没有时为空列表
             */
            public List<String> getDynamicImage() {
                // Returns a new empty list each time the field is null, so items added to that
                // list are not kept on the bean.
                return dynamicImage == null ? new ArrayList<String>() : dynamicImage;
            }
        }
    }
}
