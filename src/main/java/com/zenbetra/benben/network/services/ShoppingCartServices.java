/*
 * Declares the Retrofit endpoints for the shopping cart: counting its items, adding goods, loading
 * the cart, removing goods, and checking whether an item is already in it. Counts come back as a
 * generic DataResult, and calls typed Void keep only success or failure.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ShoppingCartServices {
    //获取购物车商品数量
    @GET("/shoppingCart/userShoppingCartNumber")
    Observable<DataResult> getShoppingCartNumber(@HeaderMap Map<String, String> headers);

    //添加商品至购物车
    @FormUrlEncoded
    @POST("/shoppingCart/addShoppingCart")
    Observable<Void> addShoppingCart(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    @GET("/shoppingCart/myShoppingCart")
    Observable<MyShoppingCartResult> getMyShoppingCart(@HeaderMap Map<String, String> headers);

    /**
     * Removal is a GET whose parameters go in the query string with encoded = true, so the caller
     * must percent-encode any value that needs it.
     */
    @GET("/shoppingCart/userDeleteShoppingCartCommodity")
    Observable<Void> deleteShoppingCartCommodity(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //验证商品是否添加至购物车中接口
    @GET("/shoppingCart/shoppingCartCommodityNumber")
    Observable<DataResult> getShoppingCartCommodityNumber(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);
}
