/*
 * Response model for a coupon list. data holds a total count and a list of entries, and each entry
 * pairs a coupon definition with the user's record of that coupon. Every nested level implements
 * Serializable, so the whole tree can go through Java serialization as one object.
 */
package com.zenbetra.benben.network.model.resp.coupon;

import java.io.Serializable;
import java.util.List;

public class CouponListResult implements Serializable{

    public DataBean data;

    public static class DataBean implements Serializable{

        /**
         * totalCount is a field of its own beside list, and nothing here ties it to list.size().
         */
        public int totalCount;
        public List<ListBean> list;

        public static class ListBean implements Serializable{

            public GoodsCouponBean goodsCoupon;
            public GoodsCouponUserBean goodsCouponUser;
            /**
             * Client-side selection flag. It is false after parsing unless set, and as a plain
             * field it is serialized with the rest of the entry.
             */
            public boolean isChecked;  //默认不选中

            public static class GoodsCouponBean implements Serializable{

                public String id;
                public int useRangeType;
                public int businessType;
                public String couponName;
                public int couponType;
                public int couponStatus;
                public String couponSource;
                public String couponCode;
                /**
                 * Money amounts and the discount are doubles, so sums and comparisons of
                 * limitMoney and reductionMoney carry floating-point rounding.
                 */
                public double limitMoney;
                public double reductionMoney;
                public double reductionPecent;
                public double discount;
                public int receiveCount;
                public int usedCount;
                public int receiveTime;
                public String startTime;
                public String expireTime;
                public String createTime;
            }

            public static class GoodsCouponUserBean implements Serializable{

                public String id;
                public int businessType;
                public String couponId;
                public int couponType;
                public String userId;
                public int originType;
                public int useState;
                public String goodsOrderId;
                public String availableGroupBuying;
                public int deleteState;
                public String createTime;
            }
        }
    }
}
