package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.cashier.AppPayMoneyResult;
import com.zenbetra.benben.network.model.resp.cashier.TrainInfoResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 收银台服务接口
 */
public interface CashierServices {

    /**
     * 获取交易信息
     */
    @FormUrlEncoded
    @POST("/cashier/tradeInfo.html")
    Observable<TrainInfoResult>getTradeInfo(@HeaderMap Map<String, String> headers,@FieldMap Map<String, String> params);

/**
 * 要求支付金额
 */
    @FormUrlEncoded
    @POST("/cashier/appPayMoney.html")
    Observable<AppPayMoneyResult> requestAppPayMoney(@HeaderMap Map<String, String> headers,@FieldMap Map<String, String> params);
}
