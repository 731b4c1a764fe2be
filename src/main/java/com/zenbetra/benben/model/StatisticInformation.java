/*
 * Records an information page visit as the cached user id, the creation time in milliseconds and
 * the visited url.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticInformation {
    public String userId;
    public long time;
    public String url;

    public StatisticInformation(String url) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.url = url;
    }
}
