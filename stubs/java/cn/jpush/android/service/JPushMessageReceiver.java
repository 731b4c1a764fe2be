// Stand-in for JPush: receives the results of alias and tag operations (action cn.jpush.android.intent.RECEIVE_MESSAGE) and hands them to the callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("cn.jpush.android.MESSAGE");
        if (!(message instanceof JPushMessage)) {
            return;
        }
        String operation = intent.getStringExtra("cn.jpush.android.OPERATION");
        if ("tag".equals(operation)) {
            onTagOperatorResult(context, (JPushMessage) message);
        } else if ("alias".equals(operation)) {
            onAliasOperatorResult(context, (JPushMessage) message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /**
     * This and the next callback are never called in this stub; JPush calls them for tag-check and
     * mobile-number results.
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
