/*
 * Records a square detail view: the cached user id, the construction time in epoch milliseconds
 * and the square id.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticSquareDetail {
    public String userId;
    public long time;
    public String squareId;

    public StatisticSquareDetail(String squareId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.squareId = squareId;
    }
}
