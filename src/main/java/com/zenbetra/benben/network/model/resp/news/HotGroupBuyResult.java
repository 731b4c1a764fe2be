/*
 * List of group-buy entries with a double lowestPrice; beginTime and endTime are kept as unparsed
 * Strings.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class HotGroupBuyResult {


    public List<DataBean> data;

    public static class DataBean {

        public String businessId;
        public String businessContent;
        public String image;
        public double lowestPrice;
        public String beginTime;
        public String endTime;
        public String groupBuyingId;
    }
}
