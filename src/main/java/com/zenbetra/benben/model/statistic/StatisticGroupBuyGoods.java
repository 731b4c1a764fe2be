/*
 * Group-buy goods view event; the user id and millisecond time are captured once, in the
 * constructor, next to the group-buy id.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.utils.GsonUtil;

/**
 * 团购商品浏览统计, 带用户和时间
 */
public class StatisticGroupBuyGoods {
    public String userId;
    public long time;
    public String groupBuyId;

    public StatisticGroupBuyGoods(String groupBuyId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.groupBuyId = groupBuyId;
    }

    /**
     * Serializes every public field, userId and time included, to a JSON string.
     */
    public String getBehavior() {
        return GsonUtil.toJsonString(this);
    }
}
