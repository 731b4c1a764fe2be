/*
 * Holds one page of topics with paging counters. Each entry gives an id, title, participant count,
 * image path and creation time.
 */
package com.zenbetra.benben.network.model.resp.topic;

import java.util.List;

public class MoreTopicResult {


    /**
     * data : {"recordCnt":2,"pageSize":10,"pageNo":1,"pageCnt":1,"list":[{"id":54,"title":"主题","partakeNum":48,"image":"upload/2018-02-06/201802060607531517849273027.jpg","createTime":"2018-02-06 17:47:53"},{"id":50,"title":"tes","partakeNum":100,"image":"upload/2018-02-06/201802061804251517911465284.jpg","createTime":"2018-02-06 17:23:18"}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * recordCnt : 2
         * pageSize : 10
         * pageNo : 1
         * pageCnt : 1
         * list : [{"id":54,"title":"主题","partakeNum":48,"image":"upload/2018-02-06/201802060607531517849273027.jpg","createTime":"2018-02-06 17:47:53"},{"id":50,"title":"tes","partakeNum":100,"image":"upload/2018-02-06/201802061804251517911465284.jpg","createTime":"2018-02-06 17:23:18"}]
         */

        public int recordCnt;
        public int pageSize;
        /**
         * Number of pages. With recordCnt 2 and pageSize 10 the sample has a single page.
         */
        public int pageCnt;
        /**
         * Holds the current page's entries only.
         */
        public List<ListBean> list;

        public static class ListBean {
            /**
             * id : 54
             * title : 主题
             * partakeNum : 48
             * image : upload/2018-02-06/201802060607531517849273027.jpg
             * createTime : 2018-02-06 17:47:53
             */

            public String id;
            public String title;
            /**
             * Participant count as a primitive int, so it reads as 0 when absent.
             */
            public int partakeNum;
            /**
             * A relative upload path, not an absolute URL.
             */
            public String image;
            public String createTime;
        }
    }
}
