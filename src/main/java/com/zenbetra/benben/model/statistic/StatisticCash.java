/*
 * Cashier statistic event; the constructor reads the current user id from UserCache and the time
 * in milliseconds when the object is created.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;

/**
 * 收银台统计: 订单, 带用户和时间
 */
public class StatisticCash {
    public String userId;
    public long time;
    public String orderId;

    public StatisticCash(String orderId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.orderId = orderId;
    }
}
