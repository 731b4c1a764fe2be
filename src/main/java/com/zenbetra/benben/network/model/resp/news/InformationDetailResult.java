/*
 * Article detail: data carries reply count, author ids, praise, follow and fans flags, and a
 * nested InformationBean with the article's text, media and counters.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class InformationDetailResult {


    public DataBean data;

    public static class DataBean {

        public int replyNumber;
        public String userId;
        public String nickName;
        public boolean isPraise;
        public String uniqueId;
        public boolean follow;
        public boolean fans;
        public InformationBean information;


        public static class InformationBean {

            public int id;
            public int brandId;
            public int readNumber;
            public int praiseNumber;
            public String releaseTime;
            public String createTime;
            public String type;
            public String content;
            public String title;
            public String author;
            public String label;
            public String videoUrl;
            /**
             * videoSize and videoDuration are Strings, so any arithmetic on them needs parsing
             * first.
             */
            public String videoSize;
            public String videoDuration;
            public int dynamicCollectCount;
            public boolean dynamicIsCollect;
            public String articleCover;
            /**
             * images is null when the response omits it, which differs from an empty list; check
             * before iterating.
             */
            public List<String> images;
        }

    }
}
