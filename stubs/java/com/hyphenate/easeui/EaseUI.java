// Stand-in for EaseUI: the hook for messages that failed to send.
package com.hyphenate.easeui;

import com.hyphenate.chat.EMMessage;

public class EaseUI {

    public interface OnSendMessageCallback {
        void onSendFailedCallback(EMMessage message, int code, String error);
    }
}
