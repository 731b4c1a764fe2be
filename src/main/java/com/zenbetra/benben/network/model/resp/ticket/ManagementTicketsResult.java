/*
 * Holds a page of markets for ticket management. It has a total count across all pages and, for
 * this page, entries with city, date range and daily time window.
 */
package com.zenbetra.benben.network.model.resp.ticket;

import java.util.List;

public class ManagementTicketsResult {


    /**
     * data : {"totalCount":32,"list":[{"informationMarketId":"3","marketName":"活动保障集市","marketCity":"北京","startDate":"2018-01-19","endDate":"2018-02-04","startTime":"18:00:00","endTime":"20:00:00"}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * totalCount : 32
         * list : [{"informationMarketId":"3","marketName":"活动保障集市","marketCity":"北京","startDate":"2018-01-19","endDate":"2018-02-04","startTime":"18:00:00","endTime":"20:00:00"}]
         */

        public int totalCount;
        /**
         * Holds the current page only. totalCount, such as 32 in the sample, counts every record,
         * so this list can be shorter.
         */
        public List<ListBean> list;

        public static class ListBean {
            /**
             * informationMarketId : 3
             * marketName : 活动保障集市
             * marketCity : 北京
             * startDate : 2018-01-19
             * endDate : 2018-02-04
             * startTime : 18:00:00
             * endTime : 20:00:00
             */

            public String informationMarketId;
            public String marketName;
            public String marketCity;
            /**
             * Dates and times stay unparsed Strings in yyyy-MM-dd and HH:mm:ss form.
             */
            public String startDate;
            public String endDate;
            public String startTime;
            public String endTime;
            /**
             * Not in the sample payload. As a primitive int it reads as 0 when absent.
             */
            public int marketStatus;
        }
    }
}
