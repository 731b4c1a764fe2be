/*
 * Holds the shipping record for one storehouse clean. Ids tie it to a clean record, a storehouse
 * and two orders, and it carries a carrier name, carrier code and tracking number.
 */
package com.zenbetra.benben.network.model.resp.user;

public class CleanAddressInfoResult {


    /**
     * data : {"group":"中通快递","id":2,"recordId":5,"storehouseId":1,"trackingNo":"6666546531","expressName":"中国顺丰速递","expressCode":"SF","wechatShareOrderId":1,"b2cOrderId":1}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * group : 中通快递
         * id : 2
         * recordId : 5
         * storehouseId : 1
         * trackingNo : 6666546531
         * expressName : 中国顺丰速递
         * expressCode : SF
         * wechatShareOrderId : 1
         * b2cOrderId : 1
         */

        public String group;
        /**
         * Every id is a String here, even where the sample sends numbers.
         */
        public String id;
        public String recordId;
        public String storehouseId;
        public String trackingNo;
        public String expressName;
        /**
         * Short carrier code paired with expressName.
         */
        public String expressCode;
        public String wechatShareOrderId;
        public String b2cOrderId;
    }
}
