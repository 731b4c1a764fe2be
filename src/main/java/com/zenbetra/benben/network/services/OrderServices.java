/*
 * Declares the Retrofit endpoints for orders. They create orders in three ways: directly, from the
 * cart, or for time-limited sales. They reload payment data for unpaid, cart or merged orders,
 * cancel and delete orders, list orders, and fetch details and group-buying totals. Each call
 * takes a header map sent as given and a parameter map, and returns an RxJava Observable, so
 * nothing is sent until a caller subscribes. POST methods put the map in a form body, and GET
 * methods put it in the query string.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.order.CommitOrderResult;
import com.zenbetra.benben.network.model.resp.order.ContinueToPayResult;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.model.resp.order.OrderListResult;
import com.zenbetra.benben.network.model.resp.order.SumGroupBuyingNumberResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The three create calls share CommitOrderResult and the three payment-data calls share
 * ContinueToPayResult, so a screen can read their replies the same way whichever path made the
 * order. Calls typed Observable<Void> drop the response body and leave the caller only success or
 * error. Cart orders have their own cancel path under /shoppingCart, apart from
 * /order/cancelOrder.
 */
public interface OrderServices {
    //创建订单
    @FormUrlEncoded
    @POST("/order/toPay")
    Observable<CommitOrderResult> commitOrderToPay(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //购物车创建订单
    @FormUrlEncoded
    @POST("/shoppingCart/shoppingCartToMakeOrder")
    Observable<CommitOrderResult> commitShoppingCartOrder(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //创建订单(限时活动)
    @FormUrlEncoded
    @POST("/order/toPay2")
    Observable<CommitOrderResult> commitOrderToPay2(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //继续支付的数据
    @FormUrlEncoded
    @POST("/order/continueToPay")
    Observable<ContinueToPayResult> continueToPay(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    // 购物车从待付款跳转到立即支付界面的数据
    @FormUrlEncoded
    @POST("/order/continueToPayForShoppingCart")
    Observable<ContinueToPayResult> continueToPayForShoppingCart(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    // 合并支付的数据
    @FormUrlEncoded
    @POST("/shoppingCart/consolidatedPayment")
    Observable<ContinueToPayResult> consolidatedPayment(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //取消订单
    @FormUrlEncoded
    @POST("/order/cancelOrder")
    Observable<Void> cancelOrder(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //删除订单
    @FormUrlEncoded
    @POST("/order/deleteOrder")
    Observable<Void> deleteOrder(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    // 取消(已删除)购物车中待付款订单
    @FormUrlEncoded
    @POST("/shoppingCart/cancelOrder")
    Observable<Void> cancelShoppingCartOrder(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    //获取订单列表
    @GET("/order/list")
    Observable<OrderListResult> listOrders(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //获取加了主订单ID的订单列表
    @GET("/order/listAddMasterOrderId")
    Observable<OrderListResult> listOrdersByMasterOrderId(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //补货订单列表
    @GET("/order/margin/list")
    Observable<OrderListResult> listMarginOrders(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);


    /**
     * With encoded = true, Retrofit copies the map's keys and values into the URL without
     * percent-encoding them, so a caller passing spaces, '&' or non-ASCII text must encode it
     * first; a null key or value makes Retrofit throw when the request is built.
     */
    @GET("/order/orderDetails")
    Observable<OrderDetailResult> getOrderDetails(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //成团总价接口
    @GET("/order/sumGroupBuyingNumber")
    Observable<SumGroupBuyingNumberResult> getSumGroupBuyingNumber(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 单纯的统计用户点击 去支付 的次数
     */
    @FormUrlEncoded
    @POST("/order/recordOrderType")
    Observable<Void> recordOrderType(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);
}
