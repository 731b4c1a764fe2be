/*
 * Payment event keyed by order number; the user id and time in milliseconds are read once when the
 * object is built.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;

/**
 * 省心购支付统计: 订单号, 带用户和时间
 */
public class StatisticOrder {
    public String userId;
    public long time;
    public String orderSn;

    public StatisticOrder(String orderSn) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.orderSn = orderSn;
    }
}
