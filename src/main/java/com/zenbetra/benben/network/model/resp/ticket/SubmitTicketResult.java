/*
 * Holds a submitted ticket order: market and sku details, quantity, amount, a deadline time and an
 * encrypted string. Both levels implement Serializable.
 */
package com.zenbetra.benben.network.model.resp.ticket;

import java.io.Serializable;

public class SubmitTicketResult implements Serializable{


    /**
     * data : {"marketCity":"宁波","marketName":"活动测试集市","startDate":"2018-02-01","endDate":"2018-02-24","skuName":"早","startTime":"09:00:00","endTime":"11:00:00","num":1,"money":0,"failureTime":"15:20:15","encryptionStr":"test"}
     */

    public DataBean data;

    public static class DataBean implements Serializable{
        /**
         * marketCity : 宁波
         * marketName : 活动测试集市
         * startDate : 2018-02-01
         * endDate : 2018-02-24
         * skuName : 早
         * startTime : 09:00:00
         * endTime : 11:00:00
         * num : 1
         * money : 0
         * failureTime : 15:20:15
         * encryptionStr : test
         */

        public String marketCity;
        public String marketName;
        public String startDate;
        public String endDate;
        public String skuName;
        public String startTime;
        public String endTime;
        /**
         * Ticket quantity as an int, 1 in the sample.
         */
        public int num;
        /**
         * Amount as a double. The sample shows 0, so an order can carry no charge.
         */
        public double money;
        /**
         * Time of day only, such as 15:20:15, with no date part.
         */
        public String failureTime;
        /**
         * Opaque String, passed along as received.
         */
        public String encryptionStr;
        /**
         * Not in the sample payload. It defaults to false when absent.
         */
        public boolean isPay;


    }
}
