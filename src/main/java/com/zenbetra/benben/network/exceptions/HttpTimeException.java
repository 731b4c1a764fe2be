/*
 * Wraps request failures in one unchecked exception whose message is user-facing text. Local
 * failures are classified by exception type, HTTP errors quote the status code, and server error
 * bodies supply msgText or msg. code, reason and request are filled only by the constructors that
 * receive them and otherwise stay 0 or null.
 */
package com.zenbetra.benben.network.exceptions;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.zenbetra.benben.network.model.base.NetWorkErrorResult;
import com.zenbetra.benben.utils.GsonUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 网络请求错误. getMessage()是给用户看的提示, getReason()是服务端的错误标识(NetWorkErrorResult.msg),
 * 例如 "Request expiration", "Token is not exist".
 */
public class HttpTimeException extends RuntimeException {

	private int code;
	private String reason;
	private Request request;

	/**
	 * 本地错误(网络不通, 超时, 解析失败等)
	 */
	public HttpTimeException(Throwable throwable) {
		super(describe(throwable), throwable);
	}

	/**
	 * retrofit的HttpException, 带http错误码
	 */
	public HttpTimeException(Throwable throwable, int code) {
		// For a status such as 503 the message quotes "(503)"; reason and request remain null.
		super("服务器繁忙(" + code + "),请稍后重试", throwable);
		this.code = code;
	}

	/**
	 * 拦截器中的失败响应, responseBody为服务端返回的 {"msg","msgText","msgUrl"}
	 */
	public HttpTimeException(int code, String responseBody, Request request) {
		this(code, GsonUtil.fromJsonOrNull(responseBody, NetWorkErrorResult.class), request);
	}

	private HttpTimeException(int code, NetWorkErrorResult result, Request request) {
		// Prefers msgText, then msg, then a fallback quoting the code; when parsing yields null,
		// only the fallback is possible.
		super(result != null && !TextUtils.isEmpty(result.msgText) ? result.msgText
				: result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "请求失败(" + code + ")");
		this.code = code;
		// reason comes from msg only, so it can be null even when msgText supplied the message.
		this.reason = result != null ? result.msg : null;
		this.request = request;
	}

	public int getCode() {
		return code;
	}

	public String getReason() {
		return reason;
	}

	public Request getRequest() {
		return request;
	}

	private static String describe(Throwable e) {
		// SocketTimeoutException, ConnectException and UnknownHostException are IOException
		// subclasses, so they must be tested before the IOException branch, or they would get its
		// generic message.
		if (e instanceof SocketTimeoutException) {
			return "网络连接超时,请稍后重试";
		} else if (e instanceof ConnectException || e instanceof UnknownHostException) {
			return "网络连接失败,请检查网络";
		} else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
			return "数据解析错误";
		} else if (e instanceof IOException) {
			return "网络异常,请稍后重试";
		}
		return "未知错误";
	}
}
