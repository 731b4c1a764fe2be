/*
 * Go-to-pay event; goods is passed in as an already encoded JSON string, and the user id and time
 * are fixed at construction.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.utils.GsonUtil;

/**
 * 去支付统计: 店铺和商品(json), 带用户和时间
 */
public class StatisticToPay {
    public String userId;
    public long time;
    public String shopId;
    public String goods;

    public StatisticToPay(String shopId, String goods) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.shopId = shopId;
        this.goods = goods;
    }

    /**
     * Serializes all four public fields to one JSON string.
     */
    public String getBehavior() {
        return GsonUtil.toJsonString(this);
    }
}
