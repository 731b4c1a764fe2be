/*
 * Holds a page of the user's ticket orders. Each order names the market, its city, date range,
 * time window, chosen sku and trade status. totalCount covers all pages.
 */
package com.zenbetra.benben.network.model.resp.ticket;

import java.util.List;

public class MyTicketsResult {


    /**
     * data : {"totalCount":32,"list":[{"ticketsOrderId":"1","informationMarketId":"3","marketName":"活动保障集市","marketCity":"北京","startDate":"2018-01-19","endDate":"2018-02-04","skuName":"早","tradeStatus":"2","startTime":"18:00:00","endTime":"20:00:00"}]}
     */

    public DataBean data;



    public static class DataBean {
        /**
         * totalCount : 32
         * list : [{"ticketsOrderId":"1","informationMarketId":"3","marketName":"活动保障集市","marketCity":"北京","startDate":"2018-01-19","endDate":"2018-02-04","skuName":"早","tradeStatus":"2","startTime":"18:00:00","endTime":"20:00:00"}]
         */

        public int totalCount;
        /**
         * Holds the current page only. Compare its size with totalCount to tell whether more
         * remain.
         */
        public List<ListBean> list;

        public static class ListBean {
            /**
             * ticketsOrderId : 1
             * informationMarketId : 3
             * marketName : 活动保障集市
             * marketCity : 北京
             * startDate : 2018-01-19
             * endDate : 2018-02-04
             * skuName : 早
             * tradeStatus : 2
             * startTime : 18:00:00
             * endTime : 20:00:00
             */

            public String ticketsOrderId;
            /**
             * Market key, the same informationMarketId the other ticket results use.
             */
            public String informationMarketId;
            public String marketName;
            public String marketCity;
            public String startDate;
            public String endDate;
            public String skuName;
            /**
             * Trade status as an int, which reads as 0 when absent.
             */
            public int tradeStatus;
            public String startTime;
            public String endTime;
        }
    }
}
