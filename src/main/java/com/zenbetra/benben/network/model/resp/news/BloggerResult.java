/*
 * Paged list of user profile entries under data, with recordCnt, pageSize and pageNo.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.io.Serializable;
import java.util.List;

public class BloggerResult {


    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageSize;
        public int pageNo;
        public List<ListBean> list;

        /**
         * Only ListBean implements Serializable, so a single entry can be serialized on its own
         * while the wrapper and DataBean cannot; imgList must hold a serializable List.
         */
        public static class ListBean implements Serializable{

            public String headPortrait;
            public String id;
            public String nickName;
            public String signature;
            public boolean fans;
            public boolean follow;
            public List<String> imgList;
        }
    }
}
