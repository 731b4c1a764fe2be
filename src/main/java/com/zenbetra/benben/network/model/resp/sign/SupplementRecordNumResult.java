/*
 * Plain data holder of three int counts, each 0 when never assigned.
 */
package com.zenbetra.benben.network.model.resp.sign;

public class SupplementRecordNumResult {

    public DataBean data;

    public static class DataBean {

        public int account;
        public int userGoodsNum;
        public int signSupplementNum;
    }
}
