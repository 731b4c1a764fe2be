/*
 * Token-expired failure built like any other server error response; getRetryRequest returns the
 * same request as getRequest.
 */
package com.zenbetra.benben.network.exceptions;

import okhttp3.Request;

/**
 * 401: 令牌过期, 带着原请求以便刷新令牌后重试
 */
public class HttpTokenExpireException extends HttpTimeException {

	public HttpTokenExpireException(int code, String responseBody, Request request) {
		super(code, responseBody, request);
	}

	public Request getRetryRequest() {
		return getRequest();
	}
}
