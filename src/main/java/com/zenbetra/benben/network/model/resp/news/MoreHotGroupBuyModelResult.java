/*
 * Holds the entries of HotGroupBuyResult without prices or times, with msg kept beside the list.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class MoreHotGroupBuyModelResult {


    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String businessId;
        public String businessContent;
        public String image;
    }
}
