/*
 * Serializable response model for one group's detail: the group record plus flags for the current
 * user's purchases, unrefunded orders and join status.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.io.Serializable;

public class GetGroupDetailResult implements Serializable{

    public DataBean data;

    public static class DataBean implements Serializable{

        public GroupBean group;
        public int goodsSign;  //是否购买过该圈的商品 1是0否
        public int orderSign;  //是否有支付团购但是还没有退款的订单 1是

        /**
         * joinStatus is a raw int with no matching constants defined here.
         */
        public int joinStatus;

        public static class GroupBean implements Serializable{

            /**
             * Unlike the group-buy records in this package, the group id here is an int.
             */
            public int id;
            public String name;
            public String label;
            public String logo;
            public String userId;
            public String notice;
            public String state;
            public String city;
            public String createTime;
            public String qqGroup;
            public String groupType;
            public int groupNumber;
            public int verificationState;
            public int groupPeopleNumber;
        }
    }
}
