/*
 * Holds the password value returned after setting a password.
 */
package com.zenbetra.benben.network.model.resp.user;

public class SettingPasswordResult {

    /**
     * data : {"password":"PASSWORD_HASH"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * password : PASSWORD_HASH
         */

        public String password;
    }
}
