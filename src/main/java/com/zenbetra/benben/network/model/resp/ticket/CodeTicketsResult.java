/*
 * Holds a ticket lookup response. One data object bundles the market's details, the ticket type's
 * info and a list of issued tickets with their codes and use status.
 */
package com.zenbetra.benben.network.model.resp.ticket;

import java.util.List;

public class CodeTicketsResult {


    public DataBean data;

    public static class DataBean {
        public MarketBean market;
        public TicketsInfoBean ticketsInfo;
        public List<ListBean> list;


        public static class MarketBean {

            public String address;
            public String city;
            public String content;
            public String createTime;
            public String endDate;
            public String endTime;
            /**
             * The market id is an int here, while the ticket ids below are Strings.
             */
            public int id;
            public String image;
            public String name;
            public String sponsor;
            public String startDate;
            public String startTime;
            public String state;
            /**
             * Rate as a double, with no scale kept.
             */
            public double ticketRates;
            public int weight;
        }

        public static class TicketsInfoBean {


            public String id;
            public String informationMarketId;
            public String name;
            public double price;
            /**
             * putaway, repertory and restricts are primitive ints, so an absent key reads as 0.
             */
            public int putaway;
            public int repertory;
            public int restricts;

        }

        public static class ListBean {
            /**
             * useStatus：使用状态（1、买票未付款2、买票已付款3、已使用4、已过期5、退票中6、已退票7、退款中8、已退款
             * ticketCode :票券条码
             */

            public String id;
            /**
             * Int code from the table in the comment above: 1 through 8, running from an unpaid
             * purchase to a refund.
             */
            public int useStatus;
            public String informationMarketId;
            public String ticketsOrderId;
            public String userId;
            public String ticketCode;

        }
    }
}
