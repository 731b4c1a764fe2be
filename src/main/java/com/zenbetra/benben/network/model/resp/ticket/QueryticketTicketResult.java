/*
 * Holds a single status int. Per the comment, 1 means added to cart and 0 means failure.
 */
package com.zenbetra.benben.network.model.resp.ticket;

public class QueryticketTicketResult {


    /**
     * data : {"status":0}
     */

    public DataBean data;

    /**
     * A non-static inner class, so each instance needs an enclosing QueryticketTicketResult.
     */
    public class DataBean {
        /**
         * status : 0
         */
        /**
         * 0添加购物车失败
         1添加购物车成功
         */
        public int status;
    }
}
