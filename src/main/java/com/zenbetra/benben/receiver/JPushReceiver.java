/*
 * Handles push broadcasts from the JPush SDK. Arriving notifications and messages are either
 * discarded when no user is logged in or announced on the app's RxBus as DefaultEvent 4113 under
 * code 4130. A tapped notification is cleared, its extra JSON is parsed into a PushMessage, and
 * the message type picks which screen opens. Anything without a recognised type falls back to the
 * system message list.
 */
package com.zenbetra.benben.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.SystemMessageActivity;
import com.zenbetra.benben.activitys.VideoDetailActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.PushMessage;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.RxBus;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()) || JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Logged-out users get no visible notification and no bus event, because the early
            // return skips the post below.
            if (!UserCache.isLogin()) {
                // Bundle.getInt yields 0 for a missing key, so extras without a notification id
                // make the clear call target id 0.
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                JPushInterface.clearNotificationById(context, notificationId);
                return;
            }
            RxBus.getInstance().post2(4130, new DefaultEvent(4113));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JPushInterface.clearNotificationById(context, notificationId);
            // A null or unparseable extra gives a null PushMessage, and a parsed message with no
            // type is treated the same way: both go to the system message screen.
            final PushMessage pushMessage = GsonUtil.fromJsonOrNull(extra, PushMessage.class);
            if(pushMessage != null && pushMessage.getMessageType() != null){
                String msgType = pushMessage.getMessageType().name();
                if (TextUtils.equals(PushMessage.PushMessageType.ARTICLE.name(), msgType)) {
                    startInformationDetail(context, pushMessage);
                } else if (TextUtils.equals(PushMessage.PushMessageType.VIDEO.name(), msgType)) {
                    startVideoDetail(context, pushMessage);
                } else {
                    startSystemMessage(context);
                }
            } else {
                startSystemMessage(context);
            }
        }
    }

    private void startVideoDetail(Context context, PushMessage pushMessage) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", pushMessage.getRefId());
        intent.putExtras(bundle);
        // The receiver's context is not an Activity, so NEW_TASK is required to start one.
        // CLEAR_TOP removes activities stacked above an existing instance of the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void startSystemMessage(Context context) {
        // Unlike the detail screens, this target is skipped entirely when no user is logged in, so
        // tapping an untyped push then opens nothing.
        if (!UserCache.isLogin()) {
            return;
        }
        Intent intent = new Intent(context, SystemMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void startInformationDetail(Context context, PushMessage pushMessage) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        Bundle bundle = new Bundle();
        // Passes the item's refId under "BUNDLE_STR_KEY", the same key the video path uses.
        bundle.putString("BUNDLE_STR_KEY", pushMessage.getRefId());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
