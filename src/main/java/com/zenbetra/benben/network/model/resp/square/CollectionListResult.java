/*
 * Plain data holder for a list of collections; the outer class and each entry are Serializable,
 * and order is kept as a String.
 */
package com.zenbetra.benben.network.model.resp.square;

import java.io.Serializable;
import java.util.List;

public class CollectionListResult implements Serializable
{
    public List<DataBean> data;

    public static class DataBean implements Serializable{
        public String id;
        public String collectionId;
        public String collectionName;
        public String order;
        public int state;
        public String imgUrl;
    }
}
