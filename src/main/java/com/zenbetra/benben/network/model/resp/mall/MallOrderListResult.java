/*
 * Paged list of order summaries: data holds totalCount, pageSize, pageNo and a list of ListBean
 * rows whose fields match the OrderBean in MallOrderDetailResult.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

public class MallOrderListResult {


    /**
     * data : {"list":[{"id":"707","orderNo":"146","tradeStatus":6,"orderSumPrice":103.00,"orderDeduction":3.00,"orderPracticalPrice":100.00,"sendStatus":2,"createTime":"2018-12-11 09:37:00","goodsCount":1}],"totalCount":10,"pageSize":1,"pageNo":1}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * list : [{"id":"707","orderNo":"146","tradeStatus":6,"orderSumPrice":103.00,"orderDeduction":3.00,"orderPracticalPrice":100.00,"sendStatus":2,"createTime":"2018-12-11 09:37:00","goodsCount":1}]
         * totalCount : 10
         * pageSize : 1
         * pageNo : 1
         */

        public int totalCount;
        public int pageSize;
        public int pageNo;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * id : 707
             * orderNo : 146
             * tradeStatus : 6
             * orderSumPrice : 103.00
             * orderDeduction : 3.00
             * orderPracticalPrice : 100.00
             * sendStatus : 2
             * createTime : 2018-12-11 09:37:00
             * goodsCount : 1
             */

            public String id;
            public String orderNo;
            /**
             * tradeStatus and sendStatus are primitive ints, so an unassigned value reads 0.
             */
            public int tradeStatus;
            public double orderSumPrice;
            public double orderDeduction;
            /**
             * The sample keeps orderPracticalPrice = orderSumPrice - orderDeduction: 103.00 - 3.00
             * = 100.00. These are doubles, so round before showing or comparing money.
             */
            public double orderPracticalPrice;
            public int sendStatus;
            public String createTime;
            public int goodsCount;
        }
    }
}
