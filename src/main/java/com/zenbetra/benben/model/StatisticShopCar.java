/*
 * Records a cart event: the cached user id, the goods id, the quantity as passed in with no check,
 * and the creation time in epoch milliseconds.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticShopCar {
    public String userId;
    public String goodsId;
    public int goodsNum;
    public long time;

    public StatisticShopCar(String goodsId, int goodsNum) {
        this.userId = UserCache.getUserId();
        this.goodsId = goodsId;
        this.goodsNum = goodsNum;
        this.time = System.currentTimeMillis();
    }
}
