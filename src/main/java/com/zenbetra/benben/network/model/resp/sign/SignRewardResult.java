/*
 * Plain data holder for one reward: image, content and type as Strings, plus an int point.
 */
package com.zenbetra.benben.network.model.resp.sign;

public class SignRewardResult {
    public DataBean data;

    public static class DataBean {

        public String image;
        public String content;
        public String type;
        public int point;
    }
}
