/*
 * Records a share event with the cached user id, the construction time in epoch milliseconds and
 * the platform it was shared to.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticShare {
    public String userId;
    public long time;
    public String sharePlatform;

    public StatisticShare(String sharePlatform) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.sharePlatform = sharePlatform;
    }
}
