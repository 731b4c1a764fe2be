/*
 * Lazy singleton that posts an Events object, holding an action code and payload, on EventBus's
 * default bus.
 */
package com.zenbetra.benben.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 基于 EventBus 的事件分发
 */
public class RxBus {
    private static RxBus instance;

    private RxBus() {
    }

    public static RxBus getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed it from each creating one.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post2(int action, Object obj) {
        Events events = new Events();
        events.code = action;
        events.data = obj;
        EventBus.getDefault().post(events);
    }
}
