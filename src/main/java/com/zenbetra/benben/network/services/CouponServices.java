package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.coupon.CouponExchangeResult;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 优惠券相关服务接口
 */
public interface CouponServices {

    /**
     * 获取优惠券列表
     */
    @GET("/mall/coupon/list.do")
    Observable<CouponListResult> listCoupons(@HeaderMap Map<String, String> headers,
                                             @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 兑换优惠券
     */
    @GET("/mall/coupon/couponExchange.do")
    Observable<CouponExchangeResult> exchangeCoupon(@HeaderMap Map<String, String> headers,
                                                    @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 删除优惠券
     */
    @GET("/mall/coupon/deleteCoupon.do")
    Observable<CouponExchangeResult> deleteCoupon(@HeaderMap Map<String, String> headers);

    /**
     * 获取可用优惠券列表
     */
    @GET("/shoppingCart/AvailableCoupons.do")
    Observable<CouponListResult> listAvailableCoupons(@HeaderMap Map<String, String> headers,
                                                      @QueryMap(encoded = true) Map<String, String> params);
}
