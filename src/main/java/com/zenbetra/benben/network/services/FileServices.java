package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.upload.UploadResult;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 文件服务接口
 */
public interface FileServices {

    /**
     * 上传图片
     */
    @Multipart
    @POST("/misc/upload/img")
    Observable<UploadResult> uploadImage(@HeaderMap Map<String, String> headers,
                                         @Part MultipartBody.Part file);
}
