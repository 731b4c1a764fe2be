package com.zenbetra.benben.network.retrofit;

import com.zenbetra.benben.utils.HttpNetUtil;
import com.zenbetra.benben.utils.LogUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();
		if (!HttpNetUtil.isNetworkConnected()) {
			//无网络时强制读取缓存
			request = request.newBuilder()
					.cacheControl(CacheControl.FORCE_CACHE)
					.build();
		}

		Response response = chain.proceed(request);

		// Connectivity is queried again after the call, so this branch can differ from the first
		// check if the state changed meanwhile.
		if (HttpNetUtil.isNetworkConnected()) {
			//有网络时 沿用请求的缓存策略
			String cacheControl = request.cacheControl().toString();
			LogUtil.e("has network ,cacheControl=" + cacheControl);
			return response.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
		} else {
			//无网络时，设置超时为4周
			int maxStale = 60 * 60 * 24 * 28;
			// maxStale is 60 * 60 * 24 * 28 = 2,419,200 seconds, which is 28 days.
			LogUtil.e("network error ,maxStale=" + maxStale);
			return response.newBuilder()
					.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
					.removeHeader("Pragma")
					.build();
		}

	}
}
