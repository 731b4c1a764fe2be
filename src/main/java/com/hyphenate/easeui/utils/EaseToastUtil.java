/*
 * Shows a plain Toasty toast for the given text; nothing happens when the message is null or empty
 * or the context is null.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;

import es.dmoral.toasty.Toasty;

/**
 *   环信使用的Toast
 */
public final class EaseToastUtil {

    private static final boolean isAllowShow = true;

    private EaseToastUtil() {
    }

    public static void show(Context context, String msg) {
        if (!TextUtils.isEmpty(msg) && context != null) {
            Toasty.normal(context, msg).show();
        }
    }
}
