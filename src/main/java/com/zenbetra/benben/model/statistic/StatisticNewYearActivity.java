/*
 * Activity-entry click event that carries only the user id and millisecond time taken at
 * construction.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;

/**
 * 活动入口点击统计, 带用户和时间
 */
public class StatisticNewYearActivity {
    public String userId;
    public long time;

    public StatisticNewYearActivity() {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
    }
}
