package com.zenbetra.benben.network.model.resp.cashier;

/**
 * 查询交易结果
 *
 */
public class TrainInfoResult {

    public DataBean data;

    /**
     * All fields are raw strings. No parsing to an enum or a time happens in this class.
     */
    public static class DataBean {
        /**
         * description : 描述信息
         * businessOrderNo	"业务方订单号"
         * orderNo	"订单号"
         * businessType	"业务类型"
         * tradeStatus	"交易状态"
         * expiryTime	"过期时间"
         */
        public String description;
        public String businessOrderNo;
        public String orderNo;
        public String businessType;
        /**
         * Holds the state as text rather than as a TradeStatus value.
         */
        public String tradeStatus;
        public String expiryTime;
    }
}
