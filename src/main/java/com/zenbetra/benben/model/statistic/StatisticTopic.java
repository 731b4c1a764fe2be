/*
 * Topic click event carrying both the topic name and id, plus the current user id and time
 * captured at construction.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;

/**
 * 话题点击统计, 带用户和时间
 */
public class StatisticTopic {
    public String userId;
    public long time;
    public String topicName;
    public String topicId;

    public StatisticTopic(String topicName, String topicId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.topicName = topicName;
        this.topicId = topicId;
    }
}
