/*
 * Single brand record under data; its id is an int, unlike the String ids used in most other
 * results.
 */
package com.zenbetra.benben.network.model.resp.news;

public class BrandDetailResult {


    public DataBean data;

    public static class DataBean {

        public int id;
        public String name;
        public String logo;
        public String first;
        public String story;
        public String feature;
    }
}
