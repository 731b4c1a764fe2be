/*
 * Holds profile records for a list of users: avatar, nickname, a password field, mobile, sex,
 * birthday, state and certification state, all as Strings.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class UserEasemobOtherInfoResult {

    /**
     * data : [{"headPortrait":"upload/2017-09-01/1504238831447.jpg","nickName":"user1","password":"PASSWORD","sex":"M","birthday":"Jan 1, 2018","state":"Y","certificationState":"0","id":"7"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * headPortrait : upload/2017-09-01/1504238831447.jpg
         * nickName : user1
         * password : PASSWORD
         * sex : M
         * birthday : Jan 1, 2018
         * state : Y
         * certificationState : 0
         * id : 7
         */

        public String headPortrait;
        public String nickName;
        public String password;
        public String mobile;
        public String sex;
        /**
         * Birthday stays an unparsed String.
         */
        public String birthday;
        public String state;
        /**
         * A certification code held as a String, not an int.
         */
        public String certificationState;
        public String id;
    }
}
