/*
 * Declares the Retrofit endpoints for the community square. They list photos and posts for
 * everyone, for the current user or for another user, publish and delete posts, and like posts and
 * comments. They also add comments and replies, search topics, load post details, and serve the
 * community home page with recommendations, collections, follows, read counts, labels and activity
 * lists. Every method returns an RxJava Observable built from a header map and, where present,
 * form fields for POST or an already-encoded query map for GET.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.resp.square.CollectionListResult;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.model.resp.square.LabelListResult;
import com.zenbetra.benben.network.model.resp.square.SquareCommentListResult;
import com.zenbetra.benben.network.model.resp.square.SquareDetailResult;
import com.zenbetra.benben.network.model.resp.square.SquareIsPraiseResult;
import com.zenbetra.benben.network.model.resp.square.SquareListResult;
import com.zenbetra.benben.network.model.resp.square.SquareSubCommentListResult;
import com.zenbetra.benben.network.model.resp.square.SquareTopicListResult;
import com.zenbetra.benben.network.model.resp.square.SquareUserPraiseListResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Several unrelated calls share a result type: eight parse into CommunityHomePageRecommendResult
 * and four into SquareListResult, so a change to either class affects all of them. Write calls
 * differ in reply type. Publishing, liking a post and adding a top-level comment return a
 * DataResult. Deleting posts or comments, adding sub-comments, replying, liking a comment and
 * counting reads return Void, so only success or failure reaches the caller.
 */
public interface SquareServices {

    /**
     * Although this path sits under /square, the reply is parsed as the home-page type
     * CommunityHomePageRecommendResult, not SquareListResult like the other /square list calls.
     * The query map goes out with encoded = true, so its values must already be percent-encoded.
     */
    @GET("/square/photoList.do")
    Observable<CommunityHomePageRecommendResult> getPhotoList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * Label list for the community home page; its parameters are placed in the query string
     * exactly as given and the reply is parsed as LabelListResult.
     */
    @GET("/communityHomePage/labelList")
    Observable<LabelListResult> getLabelList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * Takes no parameter map, so the request carries nothing beyond the headers passed in.
     */
    @GET("/communityHomePage/collectionList")
    Observable<CollectionListResult> getCollectionList(@HeaderMap Map<String, String> headers);

    /**
     * 广场头像列表
     */
    @GET("/square/list.do")
    Observable<SquareListResult> getSquareList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 个人广场的头像列表
     */
    @GET("/square/userList.do")
    Observable<SquareListResult> getUserSquareList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 他人广场的头像列表
     */
    @GET("/square/otherList.do")
    Observable<SquareListResult> getOtherSquareList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 广场发布
     */
    @FormUrlEncoded
    @POST("/square/add.do")
    Observable<DataResult> addSquare(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/square/praise.do")
    Observable<DataResult> praiseSquare(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 查询帖子是否被自己点赞
     */
    @GET("/square/isPraise.do")
    Observable<SquareIsPraiseResult> isSquarePraised(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 查看用户帖子被点赞信息
     */
    @GET("/square/userPraiseList.do")
    Observable<SquareUserPraiseListResult> getUserPraiseList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 删除广场帖子
     */
    @FormUrlEncoded
    @POST("/square/delete.do")
    Observable<Void> deleteSquare(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);


    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("/squarecomment/comment.do")
    Observable<DataResult> addComment(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 添加回复
     */
    @FormUrlEncoded
    @POST("/squarecomment/subComment.do")
    Observable<Void> addSubComment(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 删除回复
     */
    @FormUrlEncoded
    @POST("/squarecomment/deleteComment.do")
    Observable<Void> deleteComment(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 广场回复列表
     */
    @GET("/squarecomment/commentList.do")
    Observable<SquareCommentListResult> getCommentList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 子评论评论
     */
    @GET("/squarecomment/subComments.do")
    Observable<SquareSubCommentListResult> getSubComments(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 获取更新图片
     */
    @GET("/square/concernList.do")
    Observable<SquareListResult> getConcernSquareList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);


    /**
     * 根据关键字模糊查询带话题集合
     */
    @GET("/square/getTopicList.do")
    Observable<SquareTopicListResult> getTopicList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);


    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("/squarecomment/replyComment.do")
    Observable<Void> replyComment(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 点赞评论
     */
    @FormUrlEncoded
    @POST("squarecomment/praiseComment.do")
    Observable<Void> praiseComment(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 详情页接口
     */
    @GET("/square/details.do")
    Observable<SquareDetailResult> getSquareDetails(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 推荐接口
     */
    @FormUrlEncoded
    @POST("/communityHomePage/recommend")
    Observable<CommunityHomePageRecommendResult> recommendCommunity(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 新推荐接口
     */
    @GET("/communityHomePage/newRecommend")
    Observable<CommunityHomePageRecommendResult> getNewRecommendList(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 新推荐收藏
     */
    @FormUrlEncoded
    @POST("/communityHomePage/newRecommendCollection")
    Observable<CommunityHomePageRecommendResult> newRecommendCollection(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    /**
     * 文章阅读次数操作接口
     */
    @GET("/communityHomePage/addReadNumber")
    Observable<Void> addReadNumber(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 关注接口
     */
    @GET("/communityHomePage/follow")
    Observable<CommunityHomePageRecommendResult> followCommunity(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    /**
     * 广场 首页
     */
    @GET("/communityHomePage/square")
    Observable<CommunityHomePageRecommendResult> getSquareHomePage(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    @POST("/user/userDynamic")
    @FormUrlEncoded
    Observable<CommunityHomePageRecommendResult> getUserDynamic(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> map);

    /**
     * 获取活动列表
     */
    @POST("/communityHomePage/topicList")
    @FormUrlEncoded
    Observable<CommunityHomePageRecommendResult> getTopicListForHomePage(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> map);
}
