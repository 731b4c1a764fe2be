/*
 * Records a workroom view: the user id from UserCache, the creation time in epoch milliseconds,
 * and the workroom id.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.cache.UserCache;

public class StatisticHotDetail {
    public String userId;
    public long time;
    public String workroomId;

    public StatisticHotDetail(String workroomId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.workroomId = workroomId;
    }
}
