/*
 * Forwards every broadcast it receives to the RxBus as DefaultEvent 4101 under code 4130, without
 * inspecting the intent.
 */
package com.zenbetra.benben.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.utils.RxBus;

public class NetWorkReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        RxBus.getInstance().post2(4130, new DefaultEvent(4101));
    }
}
