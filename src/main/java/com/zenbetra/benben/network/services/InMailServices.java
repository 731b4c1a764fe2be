package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.inmail.InMailResult;
import com.zenbetra.benben.network.model.resp.inmail.inMailUnreadResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 站内信相关服务接口
 */
public interface InMailServices {

    /**
     * 获取站内信
     */
    @FormUrlEncoded
    @POST("/user/inMail.do")
    Observable<InMailResult> getInMail(@HeaderMap Map<String, String> headers,
                                       @FieldMap Map<String, String> params);

    /**
     * 获取未读站内信数量
     */
    @FormUrlEncoded
    @POST("/user/inMailUnread.do")
    Observable<inMailUnreadResult> getInMailUnread(@HeaderMap Map<String, String> headers,
                                                   @FieldMap Map<String, String> params);
}
