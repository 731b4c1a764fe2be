package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.group.BrandCommodityResult;
import com.zenbetra.benben.network.model.resp.group.BuyranklistResult;
import com.zenbetra.benben.network.model.resp.group.GetGroupBuyListResult;
import com.zenbetra.benben.network.model.resp.group.GetGroupDetailResult;
import com.zenbetra.benben.network.model.resp.group.GetGroupListResult;
import com.zenbetra.benben.network.model.resp.group.GetJoinGroupResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyDetailsResult;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.group.StockCommodityResult;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.news.SxgBannerResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 拼团相关服务接口
 */
public interface GroupServices {

    /**
     * 获取拼团列表
     */
    @FormUrlEncoded
    @POST("/group/getGroupList.do")
    Observable<GetGroupListResult> getGroupList(@HeaderMap Map<String, String> headers,
                                                @FieldMap Map<String, String> params);

    /**
     * 获取拼团详情
     */
    @GET("/group/getGroupDetail.do")
    Observable<GetGroupDetailResult> getGroupDetail(@HeaderMap Map<String, String> headers,
                                                    @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取已加入的拼团列表
     */
    @GET("/group/getJoinGroups.do")
    Observable<GetJoinGroupResult> getJoinGroups(@HeaderMap Map<String, String> headers);

    /**
     * 获取其他拼团列表
     */
    @GET("group/getotherGroups.do")
    Observable<GetJoinGroupResult> getOtherGroups(@HeaderMap Map<String, String> headers,
                                                  @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 加入拼团
     */
    @FormUrlEncoded
    @POST("/group/joinGroup.do")
    Observable<Void> joinGroup(@HeaderMap Map<String, String> headers,
                               @FieldMap Map<String, String> params);

    /**
     * 退出拼团
     */
    @FormUrlEncoded
    @POST("/group/exitGroup.do")
    Observable<Void> exitGroup(@HeaderMap Map<String, String> headers,
                               @FieldMap Map<String, String> params);

    /**
     * 获取品牌商品列表
     */
    @GET("/group/brandCommodity.do")
    Observable<BrandCommodityResult> getBrandCommodities(@HeaderMap Map<String, String> headers,
                                                         @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取今日终止拼团列表
     */
    @GET("/group/todayAbort")
    Observable<HotGroupBuyResult> getTodayAbortGroups(@HeaderMap Map<String, String> headers);

    /**
     * 获取sxg横幅
     */
    @GET("/mall/sxgBanner")
    Observable<SxgBannerResult> getSxgBanner(@HeaderMap Map<String, String> headers);

    /**
     * 获取新版sxg横幅
     */
    @GET("/mall/sxgNewBanner")
    Observable<SxgBannerResult> getSxgNewBanner(@HeaderMap Map<String, String> headers);

    /**
     * 获取团购详情
     */
    @GET("/groupBuying/details")
    Observable<GroupBuyCommodityResult> getGroupBuyDetails(@HeaderMap Map<String, String> headers,
                                                           @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取团购列表
     */
    @GET("/groupBuying/list")
    Observable<GetGroupBuyListResult> listGroupBuys(@HeaderMap Map<String, String> headers,
                                                    @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取团购现货模型列表
     */
    @GET("/advertisement/getSpotGroupBuyModel.do")
    Observable<HotGroupBuyResult> getSpotGroupBuyModel(@HeaderMap Map<String, String> headers);

    /**
     * 获取团购热门列表
     */
    @GET("/groupBuying/hot/list.do")
    Observable<MoreHotGroupBuyResult> listHotGroupBuys(@HeaderMap Map<String, String> headers,
                                                       @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 条件查询团购热门列表
     */
    @GET("/groupBuying/hot/muticondition/list")
    Observable<MoreHotGroupBuyResult> listHotGroupBuysByCondition(@HeaderMap Map<String, String> headers,
                                                                  @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 按销量查询团购热门列表
     */
    @GET("/groupBuying/hot/listBySaleNum")
    Observable<MoreHotGroupBuyResult> listHotGroupBuysBySales(@HeaderMap Map<String, String> headers,
                                                              @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取团购热门详情
     */
    @GET("/groupBuying/hot/details.do")
    Observable<MoreHotGroupBuyDetailsResult> getHotGroupBuyDetails(@HeaderMap Map<String, String> headers,
                                                                   @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取现货商品列表
     */
    @GET("/groupBuying/stock/commodity")
    Observable<StockCommodityResult> getStockCommodity(@HeaderMap Map<String, String> headers,
                                                       @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取拼团销量排行榜
     */
    @GET("/groupBuying/commodity/buyranklist")
    Observable<BuyranklistResult> getBuyRankList(@HeaderMap Map<String, String> headers,
                                                 @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 将邀请码绑定到拼团
     */
    @GET("/group/invitationCodeBindingGroup")
    Observable<Void> bindInvitationCodeToGroup(@HeaderMap Map<String, String> headers,
                                               @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 条件查询今日终止拼团列表
     */
    @GET("/group/muticondition/todayAbort")
    Observable<HotGroupBuyResult> listTodayAbortGroupsByCondition(@HeaderMap Map<String, String> headers,
                                                                  @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 条件查询团购现货模型列表
     */
    @GET("/advertisement//muticondition/getSpotGroupBuyModel.do")
    Observable<HotGroupBuyResult> getSpotGroupBuyModelByCondition(@HeaderMap Map<String, String> headers,
                                                                  @QueryMap(encoded = true) Map<String, String> params);
}
