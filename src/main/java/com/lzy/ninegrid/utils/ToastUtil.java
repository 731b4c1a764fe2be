/*
 * Shows a normal Toasty toast, returning early for a null context or empty text; the flag is
 * constant true, so all other calls show it.
 */
package com.lzy.ninegrid.utils;

import android.content.Context;
import android.text.TextUtils;

import es.dmoral.toasty.Toasty;

public final class ToastUtil {

  private static final boolean isAllowShow = true;

  private ToastUtil() {

  }

  public static void show(Context context, String text) {
    if (TextUtils.isEmpty(text) || context == null) {
      return;
    }
    if (isAllowShow) {
      Toasty.normal(context, text).show();
    }
  }
}
