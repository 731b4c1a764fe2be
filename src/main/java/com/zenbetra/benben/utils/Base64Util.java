/*
 * Encodes a string's UTF-8 bytes as Base64 text, with the flags passed straight to
 * android.util.Base64.
 */
package com.zenbetra.benben.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    /**
     * 文字按UTF-8编码后转Base64, flags同android.util.Base64
     */
    public static String encode(String text, int flags) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), flags);
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
