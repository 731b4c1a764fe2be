/*
 * Holds a preview of a ticket being checked: market, sku, date range, time window and use status.
 * It is Serializable at both levels.
 */
package com.zenbetra.benben.network.model.resp.ticket;

import java.io.Serializable;

public class ValidationTicketViewResult implements Serializable{


    /**
     * data : {"marketCity":"北京","marketName":"活动测试集市","startDate":"2018-02-01","endDate":"2018-02-24","skuName":"早","startTime":"09:00:00","endTime":"08:30:00","useStatus":1}
     */

    public DataBean data;

    public static class DataBean implements Serializable{
        /**
         * marketCity : 北京
         * marketName : 活动测试集市
         * startDate : 2018-02-01
         * endDate : 2018-02-24
         * skuName : 早
         * startTime : 09:00:00
         * endTime : 08:30:00
         * useStatus : 1
         */

        public String marketCity;
        public String marketName;
        public String startDate;
        public String endDate;
        public String skuName;
        public String startTime;
        public String endTime;
        /**
         * Use status as an int, 1 in the sample.
         */
        public int useStatus;
        /**
         * Starts as true when built through the constructor, unlike the other booleans, which
         * default to false. This field is not part of the payload.
         */
        public boolean isChecked=true;
    }
}
