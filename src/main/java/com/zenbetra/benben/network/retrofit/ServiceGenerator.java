/*
 * Lazily builds one shared Retrofit instance over an OkHttpClient with a 10 MB disk cache, the
 * connectivity-aware CacheInterceptor and the RequestInterceptor, and hands out service proxies
 * from it. It registers the API and H5 base URLs with RetrofitUrlManager for multi-domain calls.
 * getCachedObject reads a stored response straight from the same cache without going to the
 * network.
 */
package com.zenbetra.benben.network.retrofit;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.utils.GsonUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.InternalCache;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit创建 单例模式
 */
public class ServiceGenerator {

	/**
	 * The field is volatile so that the double-checked locking in getInstance publishes a fully
	 * built instance.
	 */
	private static volatile ServiceGenerator instance;

	//接口地址, 测试时用系统属性benben.api.host指向本地服务
	private static String apiHost() {
		return System.getProperty("benben.api.host", "http://api.service.example");
	}

	private Retrofit retrofit;

	private RequestInterceptor requestInterceptor;
	private CacheInterceptor cacheInterceptor;
	private Cache cache;
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes.
	 */
	private static final int cacheSize = 1024 * 1024 * 10;

	public RequestInterceptor getRequestInterceptor() {
		return requestInterceptor;
	}

	public CacheInterceptor getCacheInterceptor() {
		return cacheInterceptor;
	}

	public Cache getCache() {
		return cache;
	}

	private File getCacheDirectory() {
		File cacheDir;
		Context context = AppContext.getInstance();
		//从内部存储获取以包名为根目录的缓存路径
		String internalCachePath = context.getCacheDir().getPath();
		String cachePath;
		//存在sd卡或外部存储不可拆卸时,使用外部存储,否则使用内部存储
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			// getExternalCacheDir can return null, and in that case the internal cache path is
			// used.
			File externalCacheDir = context.getExternalCacheDir();
			cachePath = externalCacheDir != null ? externalCacheDir.getPath() : internalCachePath;
		} else {
			cachePath = internalCachePath;
		}
		cacheDir = new File(cachePath);
		return cacheDir;
	}

	private ServiceGenerator() {
		requestInterceptor = new RequestInterceptor();
		cacheInterceptor = new CacheInterceptor();
		cache = new Cache(getCacheDirectory(), cacheSize);

		// cacheInterceptor is an application interceptor and sees every call, including cache
		// hits. requestInterceptor is a network interceptor, so its exceptions arise only for
		// requests that reach the server.
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.addInterceptor(cacheInterceptor) //当无网络下,缓存策略
				.cache(cache)  //本地缓存
				.addNetworkInterceptor(requestInterceptor)  //拦截网络请求
				.connectTimeout(10L, TimeUnit.SECONDS)
				.readTimeout(30L, TimeUnit.SECONDS)
				.retryOnConnectionFailure(true)
				.connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES));

		//通过RetrofitUrlManager支持多域名
		OkHttpClient okHttpClient = RetrofitUrlManager.getInstance().with(builder).build();
		// The API domain comes from apiHost(), and the singleton is built once, so the system
		// property must be set before first use to redirect both the domain key and the base URL.
		RetrofitUrlManager.getInstance().putDomain("BASE_URL_KEY", apiHost());
		RetrofitUrlManager.getInstance().putDomain("BASE_URL_H5_KEY", "http://h5.service.example");
		retrofit = new Retrofit.Builder()
				.baseUrl(apiHost())
				.client(okHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
	}

	public static ServiceGenerator getInstance() {
		if (instance == null) {
			synchronized (ServiceGenerator.class) {
				if (instance == null) {
					instance = new ServiceGenerator();
				}
			}
		}
		return instance;
	}

	/**
	 * Each call creates a new proxy from the shared Retrofit instance.
	 */
	public <T> T createService(Class<T> serviceClass) {
		return retrofit.create(serviceClass);
	}

	public <T> T getCachedObject(String url, Map<String, String> params, Class<T> type) {
		if (TextUtils.isEmpty(url)) return null;
		//1. 拼接URL
		String tempUrl = apiHost() + url;
		if (params != null && !params.isEmpty()) {
			// Example: url "/user" with params {id=7, page=2} gives apiHost() +
			// "/user?id=7&page=2", in the map's iteration order and without URL-encoding. A cache
			// hit therefore needs the same order and encoding as the original request.
			StringBuilder tempBuilder = new StringBuilder(tempUrl + "?");
			Object[] keys = params.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				String key = String.valueOf(keys[i]);
				tempBuilder.append(key + "=" + params.get(key));
				if (i < params.size() - 1) {
					tempBuilder.append("&");
				}
			}
			tempUrl = tempBuilder.toString();
		}

		try {
			//2. 反射调用 InternalCache.get(Request request)
			Field internalCacheField = Cache.class.getDeclaredField("internalCache");
			internalCacheField.setAccessible(true);
			InternalCache internalCache = (InternalCache) internalCacheField.get(cache);
			// The lookup request is a plain GET with no headers, and cache entries are keyed by
			// its URL.
			Request request = new Request.Builder().url(tempUrl).build();
			Response response = internalCache.get(request);
			//3. 缓存中存在直接返回
			if (response != null) {
				return GsonUtil.fromJsonOrNull(response.body().string(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
