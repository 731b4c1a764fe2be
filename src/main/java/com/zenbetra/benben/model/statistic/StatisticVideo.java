/*
 * Video detail view event; the user id and millisecond time are captured when the object is built,
 * next to the video id.
 */
package com.zenbetra.benben.model.statistic;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.utils.GsonUtil;

/**
 * 视频详情统计, 带用户和时间
 */
public class StatisticVideo {
    public String userId;
    public long time;
    public String videoId;

    public StatisticVideo(String videoId) {
        this.userId = UserCache.getUserId();
        this.time = System.currentTimeMillis();
        this.videoId = videoId;
    }

    /**
     * Serializes every public field, including userId and time, to a JSON string.
     */
    public String getBehavior() {
        return GsonUtil.toJsonString(this);
    }
}
