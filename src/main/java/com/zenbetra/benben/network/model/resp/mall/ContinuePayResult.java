/*
 * Holds encryptionStr, the order identifiers and orderPracticalPrice (a double) under data, with
 * no logic of its own.
 */
package com.zenbetra.benben.network.model.resp.mall;

public class ContinuePayResult {


    public DataBean data;

    public static class DataBean {
        public String encryptionStr;
        public String orderNo;
        public String orderId;
        public double orderPracticalPrice;
    }
}
