package com.zenbetra.benben.network.model.resp.cashier;

/**
 * Description : 总收银台
 * <p>
 */
public class AppPayMoneyResult{

    /**
     * data : {"bodyInfo":"app呼起微信字段","tradeOrderNo":"交易订单号","redirectUrl":"网页h5链接"}
     * msg : null
     * status : 0
     */

    public DataBean data;

    /**
     * Both bodyInfo and redirectUrl are plain strings. Nothing here checks which one is filled.
     */
    public static class DataBean {
        /**
         * bodyInfo : app呼起微信字段
         * tradeOrderNo : 交易订单号
         * redirectUrl : 网页h5链接
         */

        public String bodyInfo;
        public String tradeOrderNo;
        public String redirectUrl;
    }
}
