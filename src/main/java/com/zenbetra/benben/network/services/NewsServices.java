package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.resp.news.B2cRecommendResult;
import com.zenbetra.benben.network.model.resp.news.BannerResult;
import com.zenbetra.benben.network.model.resp.news.BloggerResult;
import com.zenbetra.benben.network.model.resp.news.BrandDetailResult;
import com.zenbetra.benben.network.model.resp.news.BrandEncyclopediaResult;
import com.zenbetra.benben.network.model.resp.news.BrandListResult;
import com.zenbetra.benben.network.model.resp.news.CommentListResult;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.news.HotSearchResult;
import com.zenbetra.benben.network.model.resp.news.InformationDetailResult;
import com.zenbetra.benben.network.model.resp.news.InformationListResult;
import com.zenbetra.benben.network.model.resp.news.IsPraiseResult;
import com.zenbetra.benben.network.model.resp.news.MarketListResult;
import com.zenbetra.benben.network.model.resp.news.OpenAdvertisingResult;
import com.zenbetra.benben.network.model.resp.news.PiazzaRecommendResult;
import com.zenbetra.benben.network.model.resp.news.PiazzastarsResult;
import com.zenbetra.benben.network.model.resp.news.RecommendationGroupResult;
import com.zenbetra.benben.network.model.resp.news.SubCommentListResult;
import com.zenbetra.benben.network.model.resp.news.UserArticleStateResult;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 资讯和广场相关服务接口
 */
public interface NewsServices {

    /**
     * 获取轮播图
     */
    @GET("/advertisement/banner.do")
    Observable<BannerResult> getBanners(@HeaderMap Map<String, String> headers);

    /**
     * 获取广场明星
     */
    @GET("/advertisement/piazzaStars.do")
    Observable<PiazzastarsResult> getPiazzaStars(@HeaderMap Map<String, String> headers);

    /**
     * 获取开屏广告
     */
    @GET("/advertisement/openAdvertising.do")
    Observable<OpenAdvertisingResult> getOpenAdvertising(@HeaderMap Map<String, String> headers);

    /**
     * 获取品牌百科
     */
    @GET("/advertisement/brandEncyclopedia.do")
    Observable<BrandEncyclopediaResult> getBrandEncyclopedia(@HeaderMap Map<String, String> headers);

    /**
     * 获取广场推荐
     */
    @GET("/advertisement/piazzaRecommend.do")
    Observable<PiazzaRecommendResult> getPiazzaRecommend(@HeaderMap Map<String, String> headers);

    /**
     * 获取拼团推荐
     */
    @GET("/advertisement/recommendationGroup.do")
    Observable<RecommendationGroupResult> getRecommendationGroups(@HeaderMap Map<String, String> headers);

    /**
     * 获取热搜
     */
    @GET("/advertisement/hotSearch.do")
    Observable<HotSearchResult> getHotSearch(@HeaderMap Map<String, String> headers);

    /**
     * 获取资讯列表
     */
    @GET("/information/informationList.do")
    Observable<InformationListResult> listInformation(@HeaderMap Map<String, String> headers,
                                                      @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取热门团购模型
     */
    @GET("/advertisement/hotGroupBuyModel.do")
    Observable<HotGroupBuyResult> getHotGroupBuyModel(@HeaderMap Map<String, String> headers);

    /**
     * 根据条件获取热门团购模型
     */
    @GET("/advertisement/muticondition/hotGroupBuyModel.do")
    Observable<HotGroupBuyResult> getHotGroupBuyModelByCondition(@HeaderMap Map<String, String> headers,
                                                                 @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取热门团购
     */
    @GET("/advertisement/hotGroupBuy.do")
    Observable<HotGroupBuyResult> getHotGroupBuy(@HeaderMap Map<String, String> headers);

    /**
     * 获取资讯详情
     */
    @GET("/information/{id}")
    Observable<InformationDetailResult> getInformationDetail(@HeaderMap Map<String, String> headers,
                                                             @Path("id") String id,
                                                             @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 判断是否点赞
     */
    @GET("/information/isPraise.do")
    Observable<IsPraiseResult> getIsPraise(@HeaderMap Map<String, String> headers,
                                           @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取b2c推荐
     */
    @GET("/advertisement/b2cRecommend.do")
    Observable<B2cRecommendResult> getB2cRecommend(@HeaderMap Map<String, String> headers);

    /**
     * 获取博主
     */
    @GET("/advertisement/blogger.do")
    Observable<BloggerResult> getBlogger(@HeaderMap Map<String, String> headers,
                                         @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 搜索资讯
     */
    @FormUrlEncoded
    @POST("/information/informationSearch.do")
    Observable<InformationListResult> searchInformation(@HeaderMap Map<String, String> headers,
                                                        @FieldMap Map<String, String> params);

    /**
     * 获取资讯收藏列表
     */
    @GET("/user/collection/list.do")
    Observable<CommunityHomePageRecommendResult> listInformationCollections(@HeaderMap Map<String, String> headers,
                                                                            @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 添加资讯收藏
     */
    @FormUrlEncoded
    @POST("/information/collection/add.do")
    Observable<Void> addInformationCollection(@HeaderMap Map<String, String> headers,
                                              @FieldMap Map<String, String> params);

    /**
     * 删除资讯收藏
     */
    @FormUrlEncoded
    @POST("/information/collection/delete.do")
    Observable<Void> deleteInformationCollection(@HeaderMap Map<String, String> headers,
                                                 @FieldMap Map<String, String> params);

    /**
     * 点赞资讯
     */
    @FormUrlEncoded
    @POST("/information/praise.do")
    Observable<DataResult> praiseInformation(@HeaderMap Map<String, String> headers,
                                             @FieldMap Map<String, String> params);

    /**
     * 标记资讯已读
     */
    @GET("/information/read.do")
    Observable<Void> markInformationRead(@HeaderMap Map<String, String> headers,
                                         @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取市场列表
     */
    @GET("/market/marketList.do")
    Observable<MarketListResult> listMarkets(@HeaderMap Map<String, String> headers,
                                             @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取品牌列表
     */
    @GET("/brand/brandList.do")
    Observable<BrandListResult> listBrands(@HeaderMap Map<String, String> headers,
                                           @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取品牌详情
     */
    @GET("/brand/brandDetail.do")
    Observable<BrandDetailResult> getBrandDetail(@HeaderMap Map<String, String> headers,
                                                 @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取评论列表
     */
    @GET("/informationComment/commentList.do")
    Observable<CommentListResult> listComments(@HeaderMap Map<String, String> headers,
                                               @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取子评论列表
     */
    @GET("/informationComment/subComments.do")
    Observable<SubCommentListResult> listSubComments(@HeaderMap Map<String, String> headers,
                                                     @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 发表评论
     */
    @FormUrlEncoded
    @POST("/informationComment/comment.do")
    Observable<DataResult> addComment(@HeaderMap Map<String, String> headers,
                                      @FieldMap Map<String, String> params);

    /**
     * 评论其他
     */
    @FormUrlEncoded
    @POST("/informationComment/commentOther.do")
    Observable<Void> addCommentOther(@HeaderMap Map<String, String> headers,
                                     @FieldMap Map<String, String> params);

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("/informationComment/reply.do")
    Observable<Void> replyComment(@HeaderMap Map<String, String> headers,
                                  @FieldMap Map<String, String> params);

    /**
     * 点赞评论
     */
    @FormUrlEncoded
    @POST("/informationComment/praise.do")
    Observable<Void> praiseComment(@HeaderMap Map<String, String> headers,
                                   @FieldMap Map<String, String> params);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("/informationComment/delete.do")
    Observable<Void> deleteComment(@HeaderMap Map<String, String> headers,
                                   @FieldMap Map<String, String> params);

    /**
     * 获取用户文章状态
     */
    @GET("/information/userArticleState")
    Observable<UserArticleStateResult> getUserArticleState(@HeaderMap Map<String, String> headers,
                                                           @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 发布文章
     */
    @FormUrlEncoded
    @POST("/information/releaseArticle")
    Observable<DataResult> releaseArticle(@HeaderMap Map<String, String> headers,
                                          @FieldMap Map<String, String> params);

    /**
     * 删除文章
     */
    @GET("/information/deleteArticle")
    Observable<Void> deleteArticle(@HeaderMap Map<String, String> headers,
                                   @QueryMap(encoded = true) Map<String, String> params);
}
