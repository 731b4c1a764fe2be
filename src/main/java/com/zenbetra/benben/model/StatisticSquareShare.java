/*
 * Records a square share: the cached user id, the creation time in epoch milliseconds, the
 * platform shared to and the square id.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticSquareShare {
    public String userId;
    public long time;
    public String sharePlatform;
    public String squareId;

    public StatisticSquareShare(String sharePlatform, String squareId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.sharePlatform = sharePlatform;
        this.squareId = squareId;
    }
}
