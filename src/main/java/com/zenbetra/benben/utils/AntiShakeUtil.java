/*
 * Detects rapid repeat clicks per view by storing the last accepted click time as a tag on the
 * view, keyed by the view's own id.
 */
package com.zenbetra.benben.utils;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;

public class AntiShakeUtil {

    private static final long DEFAULT_INTERVAL = 1000;  //间隔时间,默认1s

    public static boolean isFastClick(@NonNull View view) {
        return isFastClick(view, DEFAULT_INTERVAL);
    }

    public static boolean isFastClick(@NonNull View view, @IntRange(from = 0) long interval) {
        long currentTime = System.currentTimeMillis();    //获取当前系统时间
        int viewId = view.getId();
        Object lastTime = view.getTag(viewId);
        // The first click on a view only records its time and is never treated as fast.
        if (lastTime == null) {
            view.setTag(viewId, currentTime);
            return false;
        }
        long timeInterval = currentTime - (long) lastTime;
        boolean isFastClick = timeInterval < interval;
        // Fast clicks don't refresh the stored time. With 1000 ms, clicks at 0, 600 and 1100 give
        // false, true and false.
        if(!isFastClick) {
            view.setTag(viewId, currentTime);
        }
        return isFastClick;
    }
}
