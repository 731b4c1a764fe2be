package com.zenbetra.benben.network.file.services;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * <p/>
 * 文件下载
 */

public interface HttpDownService {

    // 大文件需要加入这个判断，防止下载过程中写入到内存中
    @Streaming
    // 动态mHeaders
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String Url);

}
