/*
 * Declares the Retrofit endpoints for points: reading a user's points and point tasks, claiming
 * task points, searching goods to group or buy with points, converting points, and exchanging
 * points for goods or coupons. Each method returns an RxJava Observable built from a header map
 * plus, where present, a form-field map for POST or an already-encoded query map for GET.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.resp.point.GroupCommoditySearchResult;
import com.zenbetra.benben.network.model.resp.point.MyPointResult;
import com.zenbetra.benben.network.model.resp.point.MyPointTaskCoreResult;
import com.zenbetra.benben.network.model.resp.point.PointCommoditySearchResult;
import com.zenbetra.benben.network.model.resp.point.PointConversionCoreDetailResult;
import com.zenbetra.benben.network.model.resp.point.PointConversionCoreResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * One path, /point/pointConversionCore, backs two methods. The POST convertPoint sends form fields
 * and parses PointConversionCoreResult, while the GET getPointConversionCoreDetail sends query
 * parameters and parses PointConversionCoreDetailResult, so editing the path on one does not move
 * the other. receivePointTask returns no body, so its success shows only as a completed
 * Observable.
 */
public interface PointServices {

    //获取个人积分任务
    @GET("/point/myPointTaskCore")
    Observable<MyPointTaskCoreResult> getMyPointTaskCore(@HeaderMap Map<String, String> headers);

    //获取个人积分
    @FormUrlEncoded
    @POST("/point/myPoint")
    Observable<MyPointResult> getMyPoint(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //领取任务积分
    @GET("/point/userReceivePointTask")
    Observable<Void> receivePointTask(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //查询用户未领取的任务积分
    @GET("/point/userNoReceiveTaskPoint")
    Observable<DataResult> getUserNoReceiveTaskPoint(@HeaderMap Map<String, String> headers);

    //查询组货商品列表
    @FormUrlEncoded
    @POST("/point/groupCommoditySearch")
    Observable<GroupCommoditySearchResult> searchGroupCommodity(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //积分转换接口
    @FormUrlEncoded
    @POST("/point/pointConversionCore")
    Observable<PointConversionCoreResult> convertPoint(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //随时购商品搜索
    @FormUrlEncoded
    @POST("/point/pointCommoditySearch")
    Observable<PointCommoditySearchResult> searchPointCommodity(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //点了兑换中心后的列表
    @GET("/point/pointConversionCore")
    Observable<PointConversionCoreDetailResult> getPointConversionCoreDetail(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //兑换商品
    @GET("/point/exchangePointCommodity")
    Observable<DataResult> exchangePointCommodity(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //积分兑换优惠券
    @POST("/mall/pointRedeemCoupon.do")
    @FormUrlEncoded
    Observable<DataResult> redeemPointCoupon(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);
}
