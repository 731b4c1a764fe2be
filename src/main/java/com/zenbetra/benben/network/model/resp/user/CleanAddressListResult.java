/*
 * Holds a list of shipment summaries. Each has a group, id, tracking number and carrier name;
 * CleanAddressInfoResult carries the fuller record.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class CleanAddressListResult {

    /**
     * data : [{"group":"中通快递","id":2,"trackingNo":"6666546531","expressName":"中国顺丰速递"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * group : 中通快递
         * id : 2
         * trackingNo : 6666546531
         * expressName : 中国顺丰速递
         */

        public String group;
        public String id;
        public String trackingNo;
        public String expressName;
    }
}
