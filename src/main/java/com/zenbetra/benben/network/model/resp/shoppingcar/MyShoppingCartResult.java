/*
 * Holds the shopping cart as a list of group buys, each with its commodity lines, and every bean
 * is Serializable. A group's total is summed from its lines' price times quantity. Group beans
 * compare equal by groupBuyingId, and commodity lines compare equal by id with a hashCode built
 * from the same id.
 */
package com.zenbetra.benben.network.model.resp.shoppingcar;

import java.io.Serializable;
import java.util.List;

public class MyShoppingCartResult implements Serializable{

    /**
     * The cart arrives as a list of groups directly under data.
     */
    public List<DataBean> data;

    public static class DataBean implements Serializable{

        /**
         * 终止时间
         */
        public String groupBuyingAbortTime;
        /**
         * 团购编号
         */
        public String groupBuyingId;
        /**
         * 团购名称
         */
        public String groupBuyingName;

        /**
         * 团购商品列表
         */
        public List<GroupBuyingCommodityListBean> groupBuyingCommodityList;

        /**
         * 该团购内单个商品金额乘数量 的总和
         */
        public double getGroupBuyTotalPrice() {
            // A null or empty commodity list yields 0.
            double totalPrice = 0;
            if (null != groupBuyingCommodityList && !groupBuyingCommodityList.isEmpty()) {
                for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean commodityBean : groupBuyingCommodityList) {
                    // For example, lines priced 12.5 x 2 and 3.0 x 4 give 25.0 + 12.0 = 37.0; the
                    // int quantity widens to double before multiplying.
                    totalPrice += commodityBean.groupBuyingCommodityPrice * commodityBean.groupBuyingCommodityNum;
                }
            }
            return totalPrice;
        }

        public DataBean() {
        }

        /**
         * The list is stored as passed, so later changes to it show up in this bean.
         */
        public DataBean(String groupBuyingAbortTime, String groupBuyingId, String groupBuyingName, List<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> groupBuyingCommodityList) {
            this.groupBuyingAbortTime = groupBuyingAbortTime;
            this.groupBuyingId = groupBuyingId;
            this.groupBuyingName = groupBuyingName;
            this.groupBuyingCommodityList = groupBuyingCommodityList;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DataBean) {
                DataBean bean = (DataBean) o;
                // Only groupBuyingId is compared, so two groups with the same id but different
                // lines are equal; this bean's id must be non-null or the call throws
                // NullPointerException.
                return groupBuyingId.equals(bean.groupBuyingId);
            } else {
                // Anything that is not a group bean falls back to Object identity comparison.
                return super.equals(o);
            }
        }

        public static class GroupBuyingCommodityListBean implements Serializable{
            /**
             * groupBuyingCommodityType : 3:普通商品 2 定制商品 1不规则
             * groupBuyingCommoditySupplyType : 3:国内 2:进口 1：进口热卖
             */

            public int groupBuyingCommodityType;
            public String groupBuyingCommodityName;
            public String groupBuyingId;
            public int cartState;  //状态 0 常态，1 临时
            public String groupBuyingCommodityImage;
            public double groupBuyingCommodityPrice;
            public int groupBuyingCommodityNum;
            public int groupBuyingCommoditySupplyType;
            public String id;
            public String groupBuyingCommodity;
            public String groupBuyingName;
            public int groupBuyingCommodityStock;
            public int invalidState; //是否失效 1:失效

            public String groupBuyingAbortTime;

            /**
             * 返点比例
             */
            public int returnPointProportion;
            /**
             * 是否显示返点比例
             */
            public boolean rebate;

            public boolean isCheck; //是否需要选中


            @Override
            public int hashCode() {
                // Hashes by id alone to match equals; id must be non-null or this throws
                // NullPointerException.
                return id.hashCode();
            }

            @Override
            public boolean equals(Object o) {
                if (o instanceof GroupBuyingCommodityListBean) {
                    GroupBuyingCommodityListBean bean = (GroupBuyingCommodityListBean) o;
                    // Lines with the same id are equal whatever their quantity or price, e.g. the
                    // same commodity held with quantities 1 and 3.
                    return id.equals(bean.id); //返回true重 false不重
                } else {
                    // Anything that is not a commodity line falls back to Object identity
                    // comparison.
                    return super.equals(o);
                }
            }
        }
    }
}
