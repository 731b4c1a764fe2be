/*
 * Add-to-cart event; goods arrives already encoded as a JSON string, and the constructor adds the
 * current user id and time.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.utils.GsonUtil;

/**
 * 加入购物车统计: 团购和加入的商品(json), 带用户和时间
 */
public class StatisticShopCar {
    public String userId;
    public long time;
    public String shopId;
    public String goods;

    public StatisticShopCar(String shopId, String goods) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.shopId = shopId;
        this.goods = goods;
    }

    /**
     * Serializes the whole object, including userId and time, to a JSON string.
     */
    public String getBehavior() {
        return GsonUtil.toJsonString(this);
    }
}
