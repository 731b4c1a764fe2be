/*
 * Holds a login result: a token pair and lifetime, the user id, user type, template and service
 * ids, and a password value. Both levels are Serializable.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.io.Serializable;

public class UserResult implements Serializable {


    /**
     * data : {"accessToken":"ACCESS_TOKEN","refreshToken":"REFRESH_TOKEN","expiredIn":1000,"userId":"7","customTemplateId":"CUSTOM_TEMPLATE_ID","customerService":"CUSTOMER_SERVICE_ID","password":"PASSWORD_HASH"}
     */

    public DataBean data;

    public static class DataBean implements Serializable{


        /**
         * userType : Y
         * userType:Y:注册用户 N：游离用户
         */
        public String userType;

        /**
         * accessToken and refreshToken arrive together with expiredIn, the same trio
         * UserRefrshTokenResult returns.
         */
        public String accessToken;
        public String refreshToken;
        public int expiredIn;
        public String userId;
        public String customTemplateId;
        public String customerService;
        public String password;
    }
}
