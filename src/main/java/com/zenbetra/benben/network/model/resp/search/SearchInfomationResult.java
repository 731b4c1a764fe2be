/*
 * Holds article search hits in the same nested data layout as the other search results, with
 * totalHits beside the list. Each hit carries list-view text and image, the full content, counters
 * for reads and likes, and a numeric brand id next to the brand name.
 */
package com.zenbetra.benben.network.model.resp.search;

import java.util.List;

public class SearchInfomationResult {

    public DataBeanX data;

    public static class DataBeanX {

        public List<DataBean> data;
        /**
         * 总记录数
         */
        public int totalHits;

        public static class DataBean {
            /**
             * 作者
             */
            public String author;
            /**
             * 标题
             */
            public String title;
            /**
             * 品牌
             */
            public String brand;
            /**
             * 阅读数量
             */
            public int readNumber;
            /**
             * 列表图片
             */
            public String listImage;
            /**
             * 列表文字内容
             */
            public String listContent;
            /**
             * Numeric id, as in the brand and group search beans.
             */
            public int id;
            /**
             * 内容
             */
            public String content;
            /**
             * 更多图集
             */
            public String type;
            /**
             * 标签
             */
            public String label;
            /**
             * 创建时间
             */
            public long createTime;
            /**
             * 品牌id
             */
            public int brandId;
            /**
             * 点赞数量
             */
            public int praiseNumber;
        }
    }
}
