package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.appupdate.AppUpdateResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

import rx.Observable;

/**
 * APP版本更新服务接口
 */
public interface AppUpdateServices {

    /**
     * 获取 APP 版本信息
     */
    @GET("/misc/app/version")
    Observable<AppUpdateResult> getAppVersion(@HeaderMap Map<String, String> headers);
}
