/*
 * Adds signed client headers to each download request and wraps the response body so that reading
 * it reports progress to the given listener. A non-2xx response has its body read into a string
 * and is turned into HttpTokenExpireException for 401 or HttpTimeException for any other code, so
 * only successful responses are returned to the caller.
 */
package com.zenbetra.benben.network.file.down;

import android.text.TextUtils;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.HttpTokenExpireException;
import com.zenbetra.benben.network.file.listener.ProgressListener;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.sign.Sign;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {

    private final String acceptEncodingHeader = "Accept-Encoding";

    /**
     * A status equal to this gets HttpTokenExpireException; every other unsuccessful code gets
     * HttpTimeException.
     */
    private final int unauthorizedCode = 401;

    private ProgressListener progressListener;

    public DownloadInterceptor(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("timestamp", System.currentTimeMillis() + "");
        headerMap.put("channelId", AppUtil.getChannelId() + "");
        // The sign is computed from the JSON of the map while it holds only timestamp and
        // channelId, so every entry added after this line is outside the signed text; moving a put
        // above this line changes the signed input.
        headerMap.put("sign", Sign.getSign(GsonUtil.toJsonString(headerMap)));
        String token = UserCache.getToken();
        // Authorization is sent only for a non-empty token.
        if(!TextUtils.isEmpty(token))
            headerMap.put("Authorization", "common " + token);
        headerMap.put("clientType", "CUSTOMER_ANDROID");
        headerMap.put("appId", "YOUR_APP_ID");
        Request.Builder builder = chain.request().newBuilder();
        for (String key: headerMap.keySet()) {
            // header() replaces any header with the same name already on the incoming request
            // rather than adding a second value.
            builder.header(key, headerMap.get(key));
        }
        // 移除指定请求信息
        builder.removeHeader(acceptEncodingHeader);
        Request request = builder.build();
        Response originalResponse = chain.proceed(request);
        // The body is wrapped before the status check, so reading an error body below also passes
        // through the progress listener.
        originalResponse
                = originalResponse.newBuilder()
                .body(new DownloadResponseBody(originalResponse.body(), progressListener))
                .build();

        if (!originalResponse.isSuccessful()) {
            // string() reads the whole body and closes it, and the text becomes the exception's
            // error body.
            String errorBody = originalResponse.body().string();
            if (originalResponse.code() == unauthorizedCode) {
                throw new HttpTokenExpireException(originalResponse.code(), errorBody, request);
            }
            throw new HttpTimeException(originalResponse.code(), errorBody, request);
        }

        return originalResponse;
    }
}
