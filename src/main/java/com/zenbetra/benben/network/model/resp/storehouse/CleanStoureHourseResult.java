/*
 * Holds the response of a storehouse clean request. Its single data object says whether payment is
 * needed and carries an expiry, a postage value and an opaque encryptionParameter string.
 */
package com.zenbetra.benben.network.model.resp.storehouse;

public class CleanStoureHourseResult {


    /**
     * data : {"needPay":false,"encryptionParameter":"eyJpbnZvaWNlIjp7InRpdGxlIjoiIiwiaWRlbnRpZnlpbmciOiJOVCJ9LCJvcmRlckluZm8iOnsicHJpY2UiOiIwLjAxIiwiY3VycmVuY3kiOiJDTlkiLCJvdXRUcmFkZU5vIjoiNTBmZGRlMzYtNzFlMC00ZDU2LWIzM2UtM2E0NjQ4NGNjOTkyIn0sIm9yZGVyR29vZHMiOlt7fV19"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * This is a primitive boolean, so it can never be null. An absent value reads as false,
         * which means no payment.
         */
        public boolean needPay;
        public String expireTime;
        /**
         * Postage is kept as a String, not as a number.
         */
        public String postage;
        /**
         * invoice : {"title":"","identifying":"NT"}
         * orderInfo : {"price":"0.01","currency":"CNY","outTradeNo":"50fdde36-71e0-4d56-b33e-3a46484cc992"}
         * orderGoods : [{}]
         */

        public String encryptionParameter;
    }
}
