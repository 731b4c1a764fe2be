/*
 * Plain data holder for a message link: display words plus a nested block with image URL, link
 * type, link id, content and words, all as public strings.
 */
package com.zenbetra.benben.model;

public class MessageDetailLink {

    public String contentWords;
    public DataBean data;

    public static class DataBean {

        public String imgUrl;
        public String urlType;
        public String content;
        public String urlId;
        public String words;
    }
}
