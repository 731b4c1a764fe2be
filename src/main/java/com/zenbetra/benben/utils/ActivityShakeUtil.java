/*
 * Suppresses repeated actions by remembering only the most recent accepted key and its time, in
 * static fields shared across the process.
 */
package com.zenbetra.benben.utils;

import android.text.TextUtils;

public final class ActivityShakeUtil {

    private static final long DEFAULT_INTERVAL = 1000;  //间隔时间,默认1s

    private ActivityShakeUtil() {

    }

    private static long lastTime;  //保存上一次执行的具体时间
    private static String lastKey;  //保存上一个执行的key

    public static boolean isDuplicate(String key) {
        return isDuplicate(key, DEFAULT_INTERVAL);
    }

    /**
     * A call counts as a duplicate only when the key matches the last accepted one within interval
     * ms. With 1000 ms, "a" at 0 then "a" at 600 is a duplicate, and "a" at 1100 is not, because
     * duplicates don't move the window. Empty keys are never duplicates and leave the state
     * untouched.
     */
    public static boolean isDuplicate(String key, long interval) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();    //获取当前系统时间
        long timeInterval = Math.abs(currentTime - lastTime);

        boolean isDifferentOperation = timeInterval < interval;
        boolean isSameKey = TextUtils.equals(lastKey, key);
        boolean duplicate = isDifferentOperation && isSameKey;  //符合条件的是重复操作
        if (!duplicate) {
            lastTime = currentTime;
            lastKey = key;
        }
        return duplicate;
    }
}
