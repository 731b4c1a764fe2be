package com.zenbetra.benben.network.model.resp.user;

public class CheckPhoneExistsResult {


    /**
     * data : {"isExist":"N"}
     */

    public DataBean data;

    /**
     * isExist is the string Y or N, not a boolean.
     */
    public static class DataBean {
        /**
         * isExist : N
         * 是否存在状态 Y 存在 N不存在
         */

        public String isExist;
    }
}
