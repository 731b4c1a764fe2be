/*
 * Thin wrapper over android.util.Log, switched off as a whole by one constant. While ENABLED is
 * false, every method skips Log and returns -1; when it is true, each returns what the matching
 * Log call returns. Object messages are flattened to one string by joinMessages. The overloads
 * v(Object) and d(String) use the shared tag set through setTag.
 */
package com.zenbetra.benben.utils;

import android.util.Log;

public final class LogUtil {
    /**
     * Compile-time switch checked by every logging method; -1 is the value callers get back while
     * it is false.
     */
    private static final boolean ENABLED = false;
    /**
     * Shared default tag, read only by v(Object) and d(String); setTag changes it for all later
     * calls.
     */
    private static String tag = "Log";

    private LogUtil() {
    }

    /**
     * 设置 tag 标签,默认为 Log
     *
     * @param tag 以什么开头来区分日志呢?
     */
    public static void setTag(String tag) {
        LogUtil.tag = tag;
    }

    /**
     * Concatenates each non-null element's toString() with no separator and skips nulls, so
     * ("id=", 5, null) gives "id=5"; a null or empty array gives an empty string.
     */
    private static String joinMessages(Object... messages) {
        if (messages == null || messages.length <= 0) {
            return "";
        }
        StringBuilder messageBuilder = new StringBuilder();
        for (Object message : messages) {
            if (null != messages && null != message) {
                messageBuilder.append(message.toString());
            }
        }
        return messageBuilder.toString();
    }

    /**
     * Android 日志添加全局 tag 标签 : {@link LogUtil#tag}
     */
    public static int v(Object message) {
        // Varargs wraps the single object in a one-element array before joining.
        return !ENABLED ? -1 : Log.v(tag, joinMessages(message));
    }

    /**
     * 打印日志,指定日志tag标签
     */
    public static int v(Object message, String tag) {
        return !ENABLED ? -1 : Log.v(tag, joinMessages(message));
    }

    /**
     * For two String arguments Java picks this overload over the (Object, String) and (String,
     * Object...) ones, so the first string is the tag, not the message.
     */
    public static int v(String tag, String msg) {
        return !ENABLED ? -1 : Log.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return !ENABLED ? -1 : Log.v(tag, msg, tr);
    }

    public static int v(String tag, Object... messages) {
        return !ENABLED ? -1 : Log.v(tag, joinMessages(messages));
    }

    public static int d(Object message, String tag) {
        return !ENABLED ? -1 : Log.d(tag, joinMessages(message));
    }

    public static int d(String message) {
        return !ENABLED ? -1 : Log.d(tag, message);
    }

    public static int d(String tag, String msg) {
        return !ENABLED ? -1 : Log.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return !ENABLED ? -1 : Log.d(tag, msg, tr);
    }

    public static int d(String tag, Object... messages) {
        return !ENABLED ? -1 : Log.d(tag, joinMessages(messages));
    }

    public static int i(Object message, String tag) {
        return !ENABLED ? -1 : Log.i(tag, joinMessages(message));
    }

    public static int i(String tag, String msg) {
        return !ENABLED ? -1 : Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return !ENABLED ? -1 : Log.i(tag, msg, tr);
    }

    public static int i(String tag, Object... messages) {
        return !ENABLED ? -1 : Log.i(tag, joinMessages(messages));
    }

    public static int w(Object message, String tag) {
        return !ENABLED ? -1 : Log.w(tag, joinMessages(message));
    }

    public static int w(String tag, String msg) {
        return !ENABLED ? -1 : Log.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return !ENABLED ? -1 : Log.w(tag, msg, tr);
    }

    public static int w(String tag, Object... messages) {
        return !ENABLED ? -1 : Log.w(tag, joinMessages(messages));
    }

    public static int e(Object message, String tag) {
        return !ENABLED ? -1 : Log.e(tag, joinMessages(message));
    }

    public static int e(String tag, String msg) {
        return !ENABLED ? -1 : Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return !ENABLED ? -1 : Log.e(tag, msg, tr);
    }

    public static int e(String tag, Object... messages) {
        return !ENABLED ? -1 : Log.e(tag, joinMessages(messages));
    }

}
