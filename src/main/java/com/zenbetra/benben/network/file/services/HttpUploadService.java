/*
 * Retrofit contract that posts one multipart file part to a URL given per call and emits the raw
 * response body as an RxJava Observable.
 */
package com.zenbetra.benben.network.file.services;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

/**
 * <p/>
 * 文件上传
 */

public interface HttpUploadService {


    @POST
    @Multipart
    Observable<ResponseBody> upload(@Part MultipartBody.Part file, @Url String url);

}
