// Stand-in for EaseUI: what a chat message notification shows.
package com.hyphenate.easeui.model;

import android.content.Intent;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {

    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }
}
