/*
 * Network interceptor that strips Accept-Encoding and adds an x-http-method-override header to
 * PATCH requests. It also converts every non-2xx response into an exception carrying the status
 * code, the body text and the request as sent.
 */
package com.zenbetra.benben.network.retrofit;

import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.HttpTokenExpireException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络拦截器 去掉压缩选项, PATCH请求添加方法覆盖头,
 * 401时抛出HttpTokenExpireException, 其他失败抛出HttpTimeException
 */
public class RequestInterceptor implements Interceptor {

	private static final Charset utf8Charset = Charset.forName("UTF-8");
	private final String methodOverrideHeader = "x-http-method-override";
	private final String patchMethod = "PATCH";
	private final String acceptEncodingHeader = "Accept-Encoding";
	private final int unauthorizedCode = 401;

	public RequestInterceptor() {
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		//忽略压缩选项
		Request.Builder builder = request.newBuilder();
		builder.removeHeader(acceptEncodingHeader);

		//转换请求格式
		if (request.method().equals(patchMethod)) {
			// The request method stays PATCH, and the override header is sent alongside it.
			builder.header(methodOverrideHeader, patchMethod);
		}

		request = builder.build();

		Response response = chain.proceed(request);

		if (!response.isSuccessful()) {
			// The body is read fully into a string before throwing, so the exception carries the
			// server's message.
			final String responseBodyMessage = response.body().string();
			// Only 401 becomes HttpTokenExpireException; every other failure status becomes
			// HttpTimeException.
			if (response.code() == unauthorizedCode) {
				throw new HttpTokenExpireException(response.code(), responseBodyMessage, request);
			} else {
				throw new HttpTimeException(response.code(), responseBodyMessage, request);
			}
		}
		return response;
	}

}
