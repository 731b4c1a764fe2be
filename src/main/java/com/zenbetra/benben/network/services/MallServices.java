package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.coupon.CouponExchangeResult;
import com.zenbetra.benben.network.model.resp.mall.ContinuePayResult;
import com.zenbetra.benben.network.model.resp.mall.FreeFreightAmountResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsGroupResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsImageResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsInfoResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsListResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsSearchResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsSkuResult;
import com.zenbetra.benben.network.model.resp.mall.LatelyNewGoodsResult;
import com.zenbetra.benben.network.model.resp.mall.MallBannerResult;
import com.zenbetra.benben.network.model.resp.mall.MallHotSearchResult;
import com.zenbetra.benben.network.model.resp.mall.MallOrderDetailResult;
import com.zenbetra.benben.network.model.resp.mall.MallOrderListResult;
import com.zenbetra.benben.network.model.resp.mall.RreightCalculateResult;
import com.zenbetra.benben.network.model.resp.mall.SecondGoodsClassificationResult;
import com.zenbetra.benben.network.model.resp.mall.ShopCarCountResult;
import com.zenbetra.benben.network.model.resp.mall.ShoppingTrolleyListResult;
import com.zenbetra.benben.network.model.resp.mall.SubmitOrderResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 商城服务接口
 */
public interface MallServices {

    /**
     * 获取商品分类
     */
    @GET("/mall/goods/goodsgroup.do")
    Observable<GoodsGroupResult> getGoodsGroup(@HeaderMap Map<String, String> headers);

    /**
     * 获取最新商品分组
     */
    @GET("/mall/goods/newgoodsgroup.do")
    Observable<GoodsGroupResult> getNewGoodsGroup(@HeaderMap Map<String, String> headers);

    /**
     * 获取商品列表
     */
    @GET("/mall/goods/list.do")
    Observable<GoodsListResult> listGoods(@HeaderMap Map<String, String> headers,
                                          @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取热门搜索
     */
    @GET("/mall/HotSearch")
    Observable<MallHotSearchResult> getMallHotSearch(@HeaderMap Map<String, String> headers);

    /**
     * 获取购物车列表
     */
    @GET("/shoppingTrolley/list.do")
    Observable<ShoppingTrolleyListResult> listShoppingTrolley(@HeaderMap Map<String, String> headers);

    /**
     * 清空失效购物车
     */
    @POST("/shoppingTrolley/emptyInvalidShoppingTrolley.do")
    Observable<Void> emptyInvalidShoppingTrolley(@HeaderMap Map<String, String> headers);

    /**
     * 删除购物车商品
     */
    @FormUrlEncoded
    @POST("/shoppingTrolley/deleteShoppingTrolley.do")
    Observable<Void> deleteShoppingTrolley(@HeaderMap Map<String, String> headers,
                                           @FieldMap Map<String, String> params);

    /**
     * 编辑购物车商品
     */
    @FormUrlEncoded
    @POST("/shoppingTrolley/editShoppingTrolley.do")
    Observable<Void> editShoppingTrolley(@HeaderMap Map<String, String> headers,
                                         @FieldMap Map<String, String> params);

    /**
     * 获取购物车商品总数
     */
    @GET("/mall/order/shoppingTrolleyCount.do")
    Observable<ShopCarCountResult> getShoppingTrolleyCount(@HeaderMap Map<String, String> headers);

    /**
     * 获取商品详情
     */
    @GET("/mall/goods/detail.do")
    Observable<GoodsSkuResult> getGoodsSku(@HeaderMap Map<String, String> headers,
                                           @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 添加商品到购物车
     */
    @FormUrlEncoded
    @POST("/shoppingTrolley/addShoppingTrolley.do")
    Observable<Void> addShoppingTrolley(@HeaderMap Map<String, String> headers,
                                        @FieldMap Map<String, String> params);

    /**
     * 获取商品图片
     */
    @GET("/mall/goods/image.do")
    Observable<GoodsImageResult> getGoodsImages(@HeaderMap Map<String, String> headers,
                                                @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取免邮额度
     */
    @GET("/mall/order/freeFreightAmount.do")
    Observable<FreeFreightAmountResult> getFreeFreightAmount(@HeaderMap Map<String, String> headers);

    /**
     * 计算运费
     */
    @GET("/mall/freightCalculate.do")
    Observable<RreightCalculateResult> calculateFreight(@HeaderMap Map<String, String> headers,
                                                        @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取官方群邮资
     */
    @GET("/mall/officialGroupPostage")
    Observable<RreightCalculateResult> getOfficialGroupPostage(@HeaderMap Map<String, String> headers);

    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("/mall/submitOrder.do")
    Observable<SubmitOrderResult> submitOrder(@HeaderMap Map<String, String> headers,
                                              @FieldMap Map<String, String> params);

    /**
     * 继续支付
     */
    @GET("mall/continuePay.do")
    Observable<ContinuePayResult> getContinuePay(@HeaderMap Map<String, String> headers,
                                                 @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取商城横幅广告
     */
    @GET("/mall/banner.do")
    Observable<MallBannerResult> getMallBanner(@HeaderMap Map<String, String> headers);

    /**
     * 获取商品信息
     */
    @GET("/mall/goods/goods.do")
    Observable<GoodsInfoResult> getGoodsInfo(@HeaderMap Map<String, String> headers,
                                             @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取订单列表
     */
    @GET("/mall/order/getList.do")
    Observable<MallOrderListResult> listMallOrders(@HeaderMap Map<String, String> headers,
                                                   @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取订单详情
     */
    @GET("/mall/order/getOrderDetails.do")
    Observable<MallOrderDetailResult> getMallOrderDetails(@HeaderMap Map<String, String> headers,
                                                          @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("/mall/cancelOrder.do")
    Observable<CouponExchangeResult> cancelOrder(@HeaderMap Map<String, String> headers,
                                                 @FieldMap Map<String, String> params);

    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("/mall/deleteOrder")
    Observable<Void> deleteOrder(@HeaderMap Map<String, String> headers,
                                 @FieldMap Map<String, String> params);

    /**
     * 查询商品
     */
    @GET("/mall/goods/search.do")
    Observable<GoodsSearchResult> searchGoods(@HeaderMap Map<String, String> headers,
                                              @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取二级商品分类列表
     */
    @GET("/mall/goods/classificationList.do")
    Observable<SecondGoodsClassificationResult> listGoodsClassifications(@HeaderMap Map<String, String> headers,
                                                                         @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 商品分区展示
     */
    @FormUrlEncoded
    @POST("/goodsPartition/partition")
    Observable<LatelyNewGoodsResult> partitionGoods(@HeaderMap Map<String, String> headers,
                                                    @FieldMap Map<String, String> params);
}
