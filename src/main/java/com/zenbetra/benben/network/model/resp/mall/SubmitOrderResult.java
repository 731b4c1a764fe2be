/*
 * Holds the same order payment fields as ContinuePayResult plus a boolean rmbPay, as public fields
 * under data.
 */
package com.zenbetra.benben.network.model.resp.mall;

public class SubmitOrderResult {


    public DataBean data;

    public static class DataBean {

        public String encryptionStr;
        public String orderNo;
        public String orderId;
        public double orderPracticalPrice;
        public boolean rmbPay;
    }
}
