/*
 * Carries the detail of one order from the server, with every bean Serializable so the whole tree,
 * nested items included, can be serialized. Besides the server fields, the data bean reports
 * whether any of its items is in a clearable delivery stage by mapping each item's deliveryState
 * through GroupBuyGoodsDeliveryState. Item beans can also be built locally from storehouse detail
 * beans or group-buy commodity beans, copying only the fields those sources provide.
 */
package com.zenbetra.benben.network.model.resp.order;

import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouselistResult;

import java.io.Serializable;
import java.util.List;

public class OrderDetailResult implements Serializable{

    public DataBean data;

    public static class DataBean implements Serializable{

        /**
         * 退款状态 0:未退款;1:申请退款;2:退款失败;3:退款成功
         */
        public String refundState;
        /**
         * 退款时间
         */
        public String refundTime;
        /**
         * 商品数量(件)
         */
        public int commodityNum;
        /**
         * 支付时间
         */
        public String payTime;
        /**
         * 过期时间
         */
        public String expiredTime;
        /**
         * 退款金额
         */
        public double refundMoney;
        /**
         * 实际支付金额(元)
         */
        public double amount;
        /**
         * 总件数
         */
        public int pieces;
        /**
         * 总米数
         */
        public int meters;
        /**
         * 订单创建时间
         */
        public String createTime;
        /**
         * orderId
         */
        public String orderId;
        /**
         * 满件满米
         */
        public boolean point;
        /**
         * 是否熊猫订单
         */
        public boolean cuteMeter;
        /**
         * Items of the order; null or empty makes groupBuyGoodsCleanState return false.
         */
        public List<ListBean> list;
        /**
         * 订单编号
         */
        public String orderNo;
        /**
         * 团购状态 数据字典ID
         */
        public String groupBuyingState;
        /**
         * 团购ID
         */
        public String groupBuyingId;
        /**
         * 退款理由
         */
        public String refundCause;
        /**
         * 团购名称
         */
        public String groupBuyingName;
        /**
         * 支付状态 数据字典ID:退款之后为50
         */
        public String payState;
        /**
         * 退回熊猫币
         */
        public int returnPoint;

        /**
         * 运费
         */
        public double totalManualFee;

        /**
         * 团购发货状态
         */
        public String groupBuyingDeliveryState;


        /**
         * 判断团购商品是否可以清货状态
         */
        public boolean groupBuyGoodsCleanState() {
            // Starts false so a null or empty list yields false.
            boolean groupBuyGoodsCleanState = false;
            if (null != list && !list.isEmpty()) {
                for (ListBean listBean : list) {
                    // Each item's raw state becomes an enum constant; missing or unknown states
                    // become UN_ENTER_STOREHOME, whose flag is false.
                    groupBuyGoodsCleanState = GroupBuyGoodsDeliveryState.getGroupBuyGoodsDeliveryState(listBean.deliveryState).isCleanGoodsState();
                    // Stops at the first clearable item, so the result is true if any item is
                    // clearable, e.g. states UN_ENTER_STOREHOME then DELIVERYING give true.
                    if (groupBuyGoodsCleanState)
                        break;
                }
            }
            // When no item is clearable the loop leaves the last item's flag here, which is false.
            return groupBuyGoodsCleanState;
        }

        /**
         * One line of the order; it must be Serializable too because DataBean holds a list of
         * these.
         */
        public static class ListBean implements Serializable{
            /**
             * 团购单价（元）
             */
            public double commodityAmount;

            /**
             * 清货状态
             */
            public String deliveryState;

            /**
             * 描述
             */
            public String describe;
            /**
             * 详情id
             */
            public String detailId;
            /**
             * 数量
             */
            public int buyNum;
            /**
             * 单价
             */
            public double commodityPrice;
            /**
             * 商品名称
             */
            public String commodityName;
            /**
             * 图片
             */
            public String commodityImg;
            /**
             * 运费
             */
            public double manualFee;
            /**
             * 商品id
             * 不是详情的id
             */
            public String id;
            /**
             * 商品类型）1：普通待发货，2：定制待发货，3：定制待生产，4：定制已生产5：已签收，6：已到货 7：已出库
             */
            public String commodityType;


            /**
             * Builds an item from a storehouse detail entry, copying only image, name, quantity
             * and type; prices, fee, ids and deliveryState keep their defaults of zero or null.
             */
            public ListBean(StorehouselistResult.DataBean.StoreHouseDetailsBean bean){
                this.commodityImg = bean.imageUrl;
                this.commodityName = bean.name;
                this.buyNum = bean.number;
                this.commodityType = bean.commodityType;
            }

            /**
             * Builds an item from a group-buy commodity with a separate quantity; the same price
             * fills both commodityAmount and commodityPrice, and id takes the commodity id rather
             * than a detail id.
             */
            public ListBean(GroupBuyCommodityResult.DataBean.ListBean dataBean , Integer number){
                this.commodityImg = dataBean.image;
                this.commodityName = dataBean.name;
                // number must not be null: unboxing it into the int field throws
                // NullPointerException.
                this.buyNum = number;
                this.commodityType = dataBean.type;
                this.commodityAmount = dataBean.price;
                this.commodityPrice = dataBean.price;
                this.manualFee = dataBean.manualFee;
                this.id = dataBean.id;
            }

            /**
             * Keeps a no-argument constructor available, which declaring the two constructors
             * above would otherwise remove.
             */
            public ListBean() {
            }
        }
    }
}
