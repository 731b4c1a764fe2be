// Stand-in for Umeng push SDK: the push service can't be reached here, so register() reports a failure to the callback, later on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "推送服务不可用");
            }
        });
    }
}
