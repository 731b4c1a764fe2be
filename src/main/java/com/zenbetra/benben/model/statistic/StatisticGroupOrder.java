/*
 * Group-buy payment event holding the order id plus the user id and millisecond time captured once
 * in the constructor.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;

/**
 * 团购支付统计: 订单, 带用户和时间
 */
public class StatisticGroupOrder {
    public String userId;
    public long time;
    public String orderId;

    public StatisticGroupOrder(String orderId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.orderId = orderId;
    }
}
