/*
 * Holds a market's ticket skus. Each has an id, market id, name, double price and three ints:
 * putaway, repertory and restricts.
 */
package com.zenbetra.benben.network.model.resp.ticket;

import java.util.List;

public class TicketSkuResult {


    public List<DataBean> data;
    public static class DataBean {
        public String id;
        public String informationMarketId;
        public String name;
        /**
         * A double, so amounts lose any trailing zeros.
         */
        public double price;
        public int putaway;
        public int repertory;
        public int restricts;

    }
}
