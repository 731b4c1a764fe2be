/*
 * Plain response holder for resuming payment on an order; the outer object wraps one data bean of
 * string fields.
 */
package com.zenbetra.benben.network.model.resp.order;

public class ContinueToPayResult {

    public DataBean data;

    public static class DataBean {
        /**
         * 价格
         */
        public String price;
        /**
         * 作废时间
         */
        public String endTime;
        /**
         * 加密参数
         */
        public String encryptionParameters;
    }
}
