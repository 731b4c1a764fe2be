/*
 * Holds one page of the order list: the data bean carries paging counters and a list of order
 * summaries. Each summary mirrors a subset of the order detail fields, with group-buy, refund,
 * payment and delivery states kept as raw strings for callers to interpret.
 */
package com.zenbetra.benben.network.model.resp.order;

import java.util.List;

public class OrderListResult {

    public DataBean data;

    /**
     * pageNo, pageSize and recordCnt describe the page that list holds within the whole result
     * set.
     */
    public static class DataBean {
        /**
         * 页号
         */
        public int pageNo;
        /**
         * 每页记录数
         */
        public int pageSize;
        /**
         * 总记录数
         */
        public int recordCnt;

        public List<ListBean> list;

        public static class ListBean {
            /**
             * 订单号
             */
            public String orderNo;
            /**
             * 满件满米
             */
            public boolean point;
            /**
             * 团购状态 数据字典ID
             */
            public String groupBuyingState;
            /**
             * 库存数量
             */
            public int pieces;
            /**
             * 退款状态0:未退款;1:申请退款;2:退款失败;3:退款成功
             */
            public String refundState;
            /**
             * 团购名称
             */
            public String groupBuyingName;
            /**
             * 团购id
             */
            public String groupBuyingId;
            /**
             * 商品件数
             */
            public int commodityNum;
            /**
             * 库存米数
             */
            public int meters;
            /**
             * Order amount as a double; it has the same name and type as the amount in
             * OrderDetailResult.DataBean.
             */
            public double amount;
            /**
             * 团购start id
             */
            public String masterOrderId;
            /**
             * 团购名称
             */
            public String groupName;
            /**
             * 团购终止时间
             */
            public String abortTime;
            /**
             * 支付状态 数据字典ID:退款之后为50
             */
            public String payState;
            /**
             * orderId
             */
            public String orderId;

            /**
             * Boolean flag from the server; unlike groupBuyingDeliveryState below it needs no
             * string-to-enum lookup.
             */
            public boolean enteringHouseStore;


            /**
             * 团购订单的商品清货状态
             */
            public String groupBuyingDeliveryState;
        }
    }

}
