/*
 * Records a link event as the cached user id, the creation time in milliseconds and the given url
 * type.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticLink {
    public String userId;
    public long time;
    public String urlType;

    public StatisticLink(String urlType) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.urlType = urlType;
    }
}
