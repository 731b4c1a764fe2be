/*
 * Detail of one order: data combines an expireTime string, an OrderBean summary and a list of
 * DetailsBean line items.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

public class MallOrderDetailResult {


    public DataBean data;

    public static class DataBean {

        public String expireTime;
        public OrderBean order;
        public List<DetailsBean> details;

        public static class OrderBean {
            /**
             * id : 592
             * orderNo : 131
             * tradeStatus : 0
             * orderSumPrice : 118.03
             * orderDeduction : 2.00
             * orderPracticalPrice : 116.03
             * sendStatus : 3
             * createTime : 2018-11-19 19:57:05
             * goodsCount : 2
             */

            public String id;
            public String orderNo;
            public int tradeStatus;
            public double orderSumPrice;
            /**
             * In the sample, orderPracticalPrice equals orderSumPrice minus orderDeduction: 118.03
             * - 2.00 = 116.03. All three are doubles, so exact money arithmetic needs rounding or
             * BigDecimal.
             */
            public double orderDeduction;
            public double orderPracticalPrice;
            public int sendStatus;
            public String createTime;
            public int goodsCount;
        }

        public static class DetailsBean {
            /**
             * goodsName : 橙
             * goodsAttribute :
             * goodsNum : 3
             * goodsPrice : 36
             */

            public String goodsName;
            /**
             * goodsImage has no key in the sample, so it may be null.
             */
            public String goodsImage;
            public String goodsAttribute;
            public int goodsNum;
            public double goodsPrice;
        }
    }
}
