/*
 * Holds an SMS check outcome: whether a password must now be set, plus a tips message.
 */
package com.zenbetra.benben.network.model.resp.user;

public class CheckSMSResult {


    /**
     * data : {"isNeedSetPwd":true,"tips":"绑定成功请设置密码以便下次登录"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * isNeedSetPwd:是否需要设置密码
         */

        public boolean isNeedSetPwd;
        public String tips;
    }
}
