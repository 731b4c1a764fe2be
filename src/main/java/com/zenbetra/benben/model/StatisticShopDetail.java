/*
 * Records a goods detail view as the cached user id, the creation time in epoch milliseconds and
 * the goods id.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticShopDetail {
    public String userId;
    public long time;
    public String goodsId;

    public StatisticShopDetail(String goodsId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.goodsId = goodsId;
    }
}
