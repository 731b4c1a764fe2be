/*
 * Base subscriber that turns any stream failure into an HttpTimeException for the subclass's
 * onHttpError, after first unwrapping the cause chain. Token expiry is not reported to the
 * subclass; instead the failed request, this subscriber and its expected result type are posted on
 * RxBus.
 */
package com.zenbetra.benben.network.retrofit;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.HttpTokenExpireException;
import com.zenbetra.benben.network.model.RetryRequest;
import com.zenbetra.benben.utils.RxBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 订阅者 拦截基本错误
 */
public abstract class NetWorkSubscriber<T> extends Subscriber<T> {

	public NetWorkSubscriber() {

	}

	//请求完成（最后）
	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable throwable) {
		//root最开始指向初始Throwable
		Throwable root = throwable;
		// Example: A caused by B caused by C leaves root = B; an exception with no cause leaves
		// root as itself.
		while (throwable.getCause() != null) {
			//最后root指向最深一层cause的上一层
			root = throwable;
			//向下
			throwable = throwable.getCause();
		}
		//_____________________________________________________________________//

		if (root instanceof HttpException) {
			//底层 retrofit2.adapter.rxjava.HttpException
			HttpException httpException = (HttpException) root;
			//完整Throwable,错误码
			HttpTimeException httpTimeException = new HttpTimeException(root, httpException.code());
			onHttpError(httpTimeException);
		} else if (root instanceof HttpTokenExpireException) { //已经在RequestInterceptor网络拦截器中拦截
			HttpTokenExpireException tokenTimeException = (HttpTokenExpireException) root;
			Request retryRequest = tokenTimeException.getRetryRequest();
			//本次请求期望的响应参数类型
			Type resultType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			// resultType is read from the generic superclass, so the runtime class must directly
			// extend NetWorkSubscriber with a concrete type argument, as new
			// NetWorkSubscriber<UserInfoResult>() does; otherwise the ParameterizedType cast
			// throws.
			RetryRequest<T> retryRequestModel = new RetryRequest<T>(retryRequest, this, resultType, new RetryRequest.RetryUrl(retryRequest.url().toString(), retryRequest.method()));
			RxBus.getInstance().post2(4130, new DefaultEvent(4096, retryRequestModel));
		} else if (root instanceof HttpTimeException) { //已经在RequestInterceptor网络拦截器中拦截
			HttpTimeException httpTimeException = (HttpTimeException) root;
			// This is an exact, case-sensitive match on the reason, and the bus event is posted
			// before onHttpError runs.
			if ("Request expiration".equals(httpTimeException.getReason())) {
				RxBus.getInstance().post2(4130, new DefaultEvent(2457));
			}
			onHttpError(httpTimeException);
		} else if (root instanceof JsonParseException
				|| root instanceof JSONException
				|| root instanceof ParseException) { //解析错误
			HttpTimeException httpTimeException = new HttpTimeException(root);
			onHttpError(httpTimeException);
		} else {
			// Parse failures and all other errors are wrapped the same way, with no HTTP status
			// code.
			HttpTimeException httpTimeException = new HttpTimeException(root);
			onHttpError(httpTimeException);
		}
	}

	protected abstract void onHttpError(HttpTimeException httpTimeException);

}
