/*
 * Holds a refreshed token pair and expiredIn, an int lifetime whose unit this class does not
 * state.
 */
package com.zenbetra.benben.network.model.resp.user;

public class UserRefrshTokenResult {


    /**
     * data : {"accessToken":"ACCESS_TOKEN","refreshToken":"REFRESH_TOKEN","expiredIn":1000}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * accessToken : ACCESS_TOKEN
         * refreshToken : REFRESH_TOKEN
         * expiredIn : 1000
         */

        public String accessToken;
        public String refreshToken;
        /**
         * A primitive int, so an absent value reads as 0.
         */
        public int expiredIn;
    }
}
