// Stand-in for EaseUI: the one-line summary of a message.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }
}
