/*
 * Declares a single Retrofit form POST that reports analysis data and discards the reply body.
 */
package com.zenbetra.benben.network.services;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

public interface StatisticServices {
    @POST("/analysis")
    @FormUrlEncoded
    Observable<Void> reportAnalysis(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> params);
}
