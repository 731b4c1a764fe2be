/*
 * Shows a short toast from any thread, posting it to the main thread when called from elsewhere.
 */
package com.zenbetra.benben.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短时间提示, 空文字不提示, 可在任意线程调用
 */
public class ToastUtil {

    /**
     * Bound to the main looper so that posted toasts run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        // The application context keeps the toast from holding an activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Already on the main thread, so the toast is shown at once rather than posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
