/*
 * Records an information share: the cached user id, the creation time in epoch milliseconds, the
 * share platform name and the shared url, all set at construction.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticInformationShare {
    public String userId;
    public long time;
    public String sharePlatform;
    public String url;

    public StatisticInformationShare(String sharePlatform, String url) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.sharePlatform = sharePlatform;
        this.url = url;
    }
}
