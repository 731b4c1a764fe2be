/*
 * Receives the JPush SDK's asynchronous operation results and hands each one, with its context, to
 * a static JPushTagAlias handler, keeping no state of its own. Tag results go to handleSetResult,
 * alias results to handleDeleteResult, tag checks to handleGetResult, and mobile number results to
 * handleCheckResult.
 */
package com.zenbetra.benben.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zenbetra.benben.utils.JPushTagAlias;

public class TagAliasCallbackReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAlias.handleSetResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAlias.handleDeleteResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAlias.handleGetResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAlias.handleCheckResult(context, jPushMessage);
    }
}
