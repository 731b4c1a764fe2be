/*
 * Collection-detail view event; the constructor captures the user id and millisecond time
 * alongside the collection id.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.utils.GsonUtil;

/**
 * 合集详情统计, 带用户和时间
 */
public class StatisticTabDetail {
    public String userId;
    public long time;
    public String collectionId;

    public StatisticTabDetail(String collectionId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.collectionId = collectionId;
    }

    /**
     * Returns the whole object, including userId and time, serialized to a JSON string.
     */
    public String getBehavior() {
        return GsonUtil.toJsonString(this);
    }
}
