/*
 * Plain response holder for order submission: the outer object only wraps one nested data bean of
 * public string fields.
 */
package com.zenbetra.benben.network.model.resp.order;

public class CommitOrderResult {

    public DataBean data;

    public static class DataBean {
        public String orderId;
        /**
         * 实际支付价格
         */
        public String practicalPrice;
        /**
         * 作废时间
         */
        public String expiredTime;
        /**
         * 加密参数
         */
        public String encryptionParameters;
    }
}
