/*
 * OkHttp interceptor that stamps each request with signing and client headers, wraps its body so
 * bytes written report progress to a ProgressListener, and turns any unsuccessful reply into an
 * exception. A 401 becomes HttpTokenExpireException and other failures HttpTimeException, each
 * carrying the rewritten request so a caller can retry it.
 */
package com.zenbetra.benben.network.file.upload;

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

/**
 * <p/>
 * 进度拦截器
 */

public class UploadInterceptor implements Interceptor {
    private ProgressListener listener;
    private final String acceptEncodingHeader = "Accept-Encoding";
    private final int unauthorizedCode = 401;

    public UploadInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Map<String, String> parameters = new HashMap<>();
        parameters.put("timestamp", System.currentTimeMillis() + "");
        parameters.put("channelId", AppUtil.getChannelId() + "");
        // The signature covers only the JSON of timestamp and channelId, since it is computed
        // before sign, Authorization and the client headers are added.
        String httpSecurity = Sign.getSign(GsonUtil.mapToJson(parameters));
        parameters.put("sign", httpSecurity);

        String token = UserCache.getToken();
        if (!TextUtils.isEmpty(token)) {
            parameters.put("Authorization", "common " + token);
        }
        parameters.put("clientType", "CUSTOMER_ANDROID");
        parameters.put("appId", "YOUR_APP_ID");

        Request.Builder req = chain.request().newBuilder();
        for (String key : parameters.keySet()) {
            // header() replaces any existing value of the same name instead of appending a second
            // one.
            req.header(key, parameters.get(key));
        }
        req.removeHeader(acceptEncodingHeader);
        Request request = req.build();
        // Rebuilt with the same method so only the body changes; the wrapper passes through the
        // original content type and length.
        Request newRequest = request.newBuilder()
                .method(request.method(),
                        new UploadRequestBody(request.body(), listener))
                .build();
        Response response = chain.proceed(newRequest);
        if (!response.isSuccessful()) {
            // string() reads the whole error body and closes it, so the error text travels in the
            // exception rather than the response.
            String errorBody = response.body().string();
            if (response.code() == unauthorizedCode) {
                throw new HttpTokenExpireException(response.code(), errorBody, newRequest);
            } else {
                throw new HttpTimeException(response.code(), errorBody, newRequest);
            }
        }
        return response;
    }
}
