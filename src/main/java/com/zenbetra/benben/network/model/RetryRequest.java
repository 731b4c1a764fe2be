/*
 * Bundles what a resend needs: the OkHttp request, the subscriber that should get the result, the
 * response type for parsing, and a URL and method pair. There are no setters, so the values stay
 * as constructed.
 */
package com.zenbetra.benben.network.model;

import java.lang.reflect.Type;

import okhttp3.Request;

import rx.Subscriber;

/**
 * 令牌过期的请求: 刷新令牌后用同一订阅者重发, type为期望的响应类型
 */
public class RetryRequest<T> {

	private Request request;
	private Subscriber<T> subscriber;
	private Type type;
	private RetryUrl retryUrl;

	public RetryRequest(Request request, Subscriber<T> subscriber, Type type, RetryUrl retryUrl) {
		this.request = request;
		this.subscriber = subscriber;
		this.type = type;
		this.retryUrl = retryUrl;
	}

	public Request getRequest() {
		return request;
	}

	public Subscriber<T> getSubscriber() {
		return subscriber;
	}

	public Type getType() {
		return type;
	}

	public RetryUrl getRetryUrl() {
		return retryUrl;
	}

	/**
	 * URL and HTTP method kept as plain strings next to the request.
	 */
	public static class RetryUrl {
		private String url;
		private String method;

		public RetryUrl(String url, String method) {
			this.url = url;
			this.method = method;
		}

		public String getUrl() {
			return url;
		}

		public String getMethod() {
			return method;
		}
	}
}
