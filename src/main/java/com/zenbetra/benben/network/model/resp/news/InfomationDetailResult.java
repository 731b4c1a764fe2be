/*
 * Plain response model for an information item's detail: data wraps the item itself together with
 * the viewer's praise flag, a reply count and a uniqueId, all as public fields with no logic of
 * their own.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class InfomationDetailResult {

    public DataBean data;

    public static class DataBean {
        public InformationBean information;
        public boolean isPraise;
        public int replyNumber;
        public String uniqueId;

        public static class InformationBean {
            public String author;
            public int brandId;
            public String content;
            public String createTime;
            public int id;
            public List<String> images;
            public String label;
            public int praiseNumber;
            public int readNumber;
            public String releaseTime;
            public String title;
            public String type;
        }
    }
}
