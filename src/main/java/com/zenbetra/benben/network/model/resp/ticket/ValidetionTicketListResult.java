/*
 * Holds a page of ticket verification records. Each entry gives the ticket code, market, sku,
 * verify timestamp and mobile number.
 */
package com.zenbetra.benben.network.model.resp.ticket;

import java.util.List;

public class ValidetionTicketListResult {

    /**
     * data : {"totalCount":33,"list":[{"code":"144314","marketName":"我是活动集市哟","skuName":"晚","verifyTime":"2018-01-11 22:44:12"}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * totalCount : 33
         * list : [{"code":"144314","marketName":"我是活动集市哟","skuName":"晚","verifyTime":"2018-01-11 22:44:12"}]
         */

        public int totalCount;
        /**
         * Holds the current page only. totalCount, such as 33, covers every record.
         */
        public List<ListBean> list;

        public static class ListBean {
            /**
             * code : 144314
             * marketName : 我是活动集市哟
             * skuName : 晚
             * verifyTime : 2018-01-11 22:44:12
             * mobile:手机号码
             */

            public String code;
            public String marketName;
            public String skuName;
            /**
             * A full date-time String, unlike the time-only fields in other ticket results.
             */
            public String verifyTime;
            /**
             * Not in the sample payload. It stays null when absent.
             */
            public String mobile;
        }
    }
}
