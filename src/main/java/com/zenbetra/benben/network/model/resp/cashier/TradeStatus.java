package com.zenbetra.benben.network.model.resp.cashier;

/**
 * 交易状态
 *
 */
public enum TradeStatus {
    //交易进行中
    PROCESSING,
    //成功
    SUCCESS,
    //失败
    FAIL
}
