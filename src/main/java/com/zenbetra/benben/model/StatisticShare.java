package com.zenbetra.benben.model;

import com.zenbetra.benben.account.UserManager;

/**
 * Share event by platform, stamped with the current user and time.
 */
public class StatisticShare {
    public String userId;
    public long time;
    public String sharePlatform;

    public StatisticShare(String sharePlatform) {
        this.userId = UserManager.getUserId();
        this.time = System.currentTimeMillis();
        this.sharePlatform = sharePlatform;
    }
}
