/*
 * Paged article list whose ListBean implements the adapter library's MultiItemEntity. Each row
 * reports a view type derived from how many images it has.
 */
package com.zenbetra.benben.network.model.resp.news;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class InformationListResult {


    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageSize;
        public int pageNo;
        public List<ListBean> list;

        public static class ListBean implements MultiItemEntity{

            public int id;
            public int brandId;
            public boolean isPraise;
            public String title;
            public String type;
            public String createTime;
            public String author;
            public String releaseTime;
            public String label;
            public String content;
            public int readNumber;
            public int praiseNumber;
            public List<String> images;

            /**
             * 按图片数量区分条目类型：无图为1，最多3张图时为图片数+1，超过3张为4
             */
            @Override
            public int getItemType() {
                // A null images list skips to type 1, as for an article with no images key.
                if(images != null){
                    if (images.size() > 3) {
                        // More than three images are capped at 4, so size 7 gives 4; size exactly
                        // 3 also yields 3 + 1 = 4 below, so the types run from 1 to 4.
                        return 4;
                    }
                    // An empty list gives 0 + 1 = 1, the same type as null; 2 images give 3.
                    return images.size() + 1;
                }
                return 1;
            }
        }
    }
}
