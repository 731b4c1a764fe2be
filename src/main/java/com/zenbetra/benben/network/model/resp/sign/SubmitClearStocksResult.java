/*
 * Plain data holder with an encryptionStr, an orderNo and a pay flag that reads false by default.
 */
package com.zenbetra.benben.network.model.resp.sign;

public class SubmitClearStocksResult {

    public DataBean data;

    public static class DataBean {

        public String encryptionStr;
        public String orderNo;
        public boolean pay;
    }
}
