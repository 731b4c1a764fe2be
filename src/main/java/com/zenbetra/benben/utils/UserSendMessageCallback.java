/*
 * Callback for failed EaseUI message sends. Each failure is reported with its code and error text
 * through EMUtil.reportError. For the same four codes the connection listener handles, it then
 * posts the kick-out event on the RxBus.
 */
package com.zenbetra.benben.utils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.zenbetra.benben.event.DefaultEvent;

public class UserSendMessageCallback implements EaseUI.OnSendMessageCallback {
    @Override
    public void onSendFailedCallback(EMMessage message, int code, String error) {
        EMUtil.reportError(new Throwable("消息发送失败: code = " + code + ", error = " + error));
        // 以下错误码时发送踢出事件
        switch (code) {
            // Unlike the connection listener, this posts on the calling thread without looking up
            // a top activity.
            case 207:
                RxBus.getInstance().post2(4130,
                        new DefaultEvent(4096));
                break;
            case 206:
                RxBus.getInstance().post2(4130,
                        new DefaultEvent(4096));
                break;
            case 104:
                RxBus.getInstance().post2(4130,
                        new DefaultEvent(4096));
                break;
            case 201:
                RxBus.getInstance().post2(4130,
                        new DefaultEvent(4096));
                break;
            default:
                break;

        }
    }
}
