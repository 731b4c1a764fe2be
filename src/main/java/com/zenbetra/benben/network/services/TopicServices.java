/*
 * Declares the Retrofit endpoints for topics and community recommendations: the topic list and
 * more-topics reads pass an already-encoded query string, the topic info, save and community
 * recommendation calls post a form body, and the topic recommendation read sends headers only.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.model.resp.topic.MoreTopicResult;
import com.zenbetra.benben.network.model.resp.topic.TopicAddResult;
import com.zenbetra.benben.network.model.resp.topic.TopicInfoResult;
import com.zenbetra.benben.network.model.resp.topic.TopicListResult;
import com.zenbetra.benben.network.model.resp.topic.TopicRecommendationResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface TopicServices {
    /**
     * Takes only the header map, so no query string or body is sent, and its path sits under
     * /advertisement instead of /topic.
     */
    @GET("/advertisement/topicRecommend.do")
    Observable<TopicRecommendationResult> getTopicRecommendation(
            @HeaderMap Map<String, String> headers
    );

    @FormUrlEncoded
    @POST("/topic/topicInfo")
    Observable<TopicInfoResult> getTopicInfo(
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("/topic/saveTopic")
    Observable<TopicAddResult> addTopic(
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, String> params
    );

    /**
     * The query map is encoded, so values must already be percent-encoded by the caller before
     * they reach the URL.
     */
    @GET("/topic/topicList")
    Observable<TopicListResult> getTopicList(
            @HeaderMap Map<String, String> headers,
            @QueryMap(encoded = true) Map<String, String> params
    );

    @GET("/topic/moreTopic")
    Observable<MoreTopicResult> getMoreTopics(
            @HeaderMap Map<String, String> headers,
            @QueryMap(encoded = true) Map<String, String> params
    );

    /**
     * 获取社区首页推荐
     */
    @FormUrlEncoded
    @POST("/communityHomePage/informationByLabel")
    Observable<CommunityHomePageRecommendResult> getCommunityHomePageRecommend(
            @HeaderMap Map<String,String> headers,
            @FieldMap Map<String,String> params
    );
}
