/*
 * Holds the user's saved addresses. Each has province, city, district, details, recipient name,
 * mobile, id and owner userId.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class UserAddressResult {


    /**
     * data : [{"city":"test4","details":"test5","district":"test7","id":"1","name":"张三","province":"test3","userId":"2"},{"city":"test40","details":"test50","district":"test70","id":"2","name":"张四","province":"test30","userId":"2"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * city : test4
         * details : test5
         * district : test7
         * id : 1
         * name : 张三
         * province : test3
         * userId : 2
         */

        public String city;
        public String details;
        public String district;
        public String id;
        /**
         * Absent from the sample, so it stays null when the payload omits it.
         */
        public String mobile;
        public String name;
        public String province;
        public String userId;
    }
}
