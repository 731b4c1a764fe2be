/*
 * Hyphenate connection listener that logs connects and disconnects. For a fixed set of disconnect
 * error codes it posts a kick-out event on the RxBus, from the UI thread of the activity in front.
 */
package com.zenbetra.benben.utils;

import android.app.Activity;

import com.hyphenate.EMConnectionListener;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.event.DefaultEvent;

public class UserConnectionListener implements EMConnectionListener {
    @Override
    public void onConnected() {
        LogUtil.e(AppContext.appTag,"==========环信连接到了聊天服务器=========");
    }

    @Override
    public void onDisconnected(final int error) {
        LogUtil.e(AppContext.appTag,"==========环信和聊天服务器断开连接了=========");
        // 以下错误码时发送踢出事件
        switch (error) {
            // Codes 207, 206, 104 and 201 all post the same event; any other code only logs.
            case 207:
                postKickOutEvent();
                break;
            case 206:
                postKickOutEvent();
                break;
            case 104:
                postKickOutEvent();
                break;
            case 201:
                postKickOutEvent();
                break;
            default:
                break;

        }
    }

    private void postKickOutEvent(){
        // The top activity is only used to reach the UI thread; with no activity in front, nothing
        // is posted and the disconnect is only logged.
        Activity activity = AppContext.getInstance().getLifecycleHandler().getTopActivity();
        if( activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post2(4130,
                        new DefaultEvent(4096));
            }
        });
    }
}
