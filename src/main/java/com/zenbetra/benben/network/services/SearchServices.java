/*
 * Declares three Retrofit form POSTs for search that all go to one endpoint and differ only in the
 * result type the reply is parsed into.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.search.SearchBrandResult;
import com.zenbetra.benben.network.model.resp.search.SearchGroupResult;
import com.zenbetra.benben.network.model.resp.search.SearchInfomationResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

public interface SearchServices {

    /**
     * Path, method and encoding are the same as in the two methods below, so only the form fields
     * in map tell the server which kind of result to return, and they must agree with the type
     * chosen here.
     */
    @POST("/search/page.do")
    @FormUrlEncoded
    Observable<SearchBrandResult> searchBrand(@HeaderMap Map<String, String> headerMap, @FieldMap Map<String, String> map);

    @POST("/search/page.do")
    @FormUrlEncoded
    Observable<SearchInfomationResult> searchInfomation(@HeaderMap Map<String, String> headerMap, @FieldMap Map<String, String> map);

    @POST("/search/page.do")
    @FormUrlEncoded
    Observable<SearchGroupResult> searchGroup(@HeaderMap Map<String, String> headerMap, @FieldMap Map<String, String> map);
}
