/*
 * Declares the Retrofit endpoints for clearance storehouses: listing them, reading old and new
 * storehouse details, clearing stock, and claiming and viewing restock prizes. Both detail calls
 * parse into StorehouseDetailResult, so one screen model can serve either.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.storehouse.CleanStoureHourseResult;
import com.zenbetra.benben.network.model.resp.storehouse.H5CleanStoreOrderDetailResult;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouseDetailResult;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouselistResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface StoreHourseServices {
    //获取清货仓库列表
    @GET("/storehouse/storehouselist")
    Observable<StorehouselistResult> getStorehouseList(@HeaderMap Map<String, String> headers);

    //获取清货仓库详情
    @GET("/storehouse/storehouseDetail")
    Observable<StorehouseDetailResult> getStorehouseDetail(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //获取清仓仓库详情（新）
    @GET("/storehouse/cleanStorehouseDetail")
    Observable<StorehouseDetailResult> getCleanStorehouseDetail(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //清货
    @FormUrlEncoded
    @POST("/storehouse/cleanStourehouse")
    Observable<CleanStoureHourseResult> cleanStorehouse(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //领取补货奖励
    @Headers("Domain-Name: BASE_URL_H5_KEY")
    @FormUrlEncoded
    @POST("/weChatShareActivity/userApplyActivityClearPrize")
    Observable<CleanStoureHourseResult> applyClearPrize(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //查看补货详情（补货清仓）
    @GET("/weChatShareActivity/prizeOrderInfo")
    @Headers("Domain-Name: BASE_URL_H5_KEY")
    Observable<H5CleanStoreOrderDetailResult> getPrizeOrderInfo(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);
}
