/*
 * Clears the new-message notification whenever a chat screen comes to the foreground, by
 * cancelling one fixed notification id on every resume.
 */
package com.zenbetra.benben.base;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 聊天页面基类: 进入聊天页面时清除新消息通知
 */
public class BaseChatActivity extends BaseActivity {

    /**
     * EMUtil.showMessageNotification 使用的通知 id
     */
    private static final int MESSAGE_NOTIFICATION_ID = 512;

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancelling an id that is not showing does nothing, so this can run on every resume.
            manager.cancel(MESSAGE_NOTIFICATION_ID);
        }
    }
}
