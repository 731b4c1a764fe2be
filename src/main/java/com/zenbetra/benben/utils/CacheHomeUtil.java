/*
 * Persists the splash-screen advertising response in ACache as JSON under one fixed key and reads
 * it back.
 */
package com.zenbetra.benben.utils;

import android.text.TextUtils;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.cache.ACache;
import com.zenbetra.benben.network.model.resp.news.OpenAdvertisingResult;

public class CacheHomeUtil {
    /**
     * 格式和{@link OpenAdvertisingResult}一致
     */
    private static final String SPLASH_AD_CACHE_KEY = "CACHE_SPLASH_ADVERTISING";

    public static void saveSplashAd(OpenAdvertisingResult adResult) {
        // A response without data is not saved, leaving any earlier cached ad in place.
        if (adResult == null || adResult.data == null) {
            return;
        }
        String json = GsonUtil.toJsonString(adResult);
        ACache.get(AppContext.getInstance()).put(SPLASH_AD_CACHE_KEY, json);
    }

    /**
     * Returns null when nothing is cached or the cached string is empty. Otherwise it returns
     * whatever GsonUtil.fromJsonOrNull yields, which may also be null.
     */
    public static OpenAdvertisingResult loadSplashAd() {
        String cacheString = ACache.get(AppContext.getInstance()).getAsString(SPLASH_AD_CACHE_KEY);
        if (!TextUtils.isEmpty(cacheString)) {
            return GsonUtil.fromJsonOrNull(cacheString, OpenAdvertisingResult.class);
        }
        return null;
    }
}
