/*
 * Supplies the Hyphenate EaseUI notifier with the text, title, icon and tap target for chat
 * message notifications. The ticker shows the sender id and a digest of the message. The summary
 * text and title come from string resources, and tapping a notification opens MessageActivity.
 */
package com.zenbetra.benben.utils;

import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MessageActivity;

public class NotificationInfoProvider implements EaseNotifier.EaseNotificationInfoProvider {
    @Override
    public String getDisplayedText(EMMessage message) {
        // 设置状态栏的消息提示，可以根据message的类型做相应提示
        String ticker = EaseCommonUtils.getMessageDigest(message, AppContext.getInstance());
        // Only text messages are rewritten, since their digest can contain bracketed emoji codes.
        if(message.getType() == EMMessage.Type.TXT){
            // Any two- or three-character token in brackets becomes [表情]; for example "hi[ab]"
            // shows as "hi[表情]".
            ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
        }
        return message.getFrom() + ": " + ticker;
    }

    @Override
    public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
        return AppContext.getInstance().getResources().getString(R.string.str_tip_notfiy_msg);
    }

    @Override
    public String getTitle(EMMessage message) {
        return AppContext.getInstance().getResources().getString(R.string.app_name);
    }

    @Override
    public int getSmallIcon(EMMessage message) {
        return R.drawable.ic_launcher;
    }

    @Override
    public Intent getLaunchIntent(EMMessage message) {
        return new Intent(AppContext.getInstance(), MessageActivity.class);
    }
}
