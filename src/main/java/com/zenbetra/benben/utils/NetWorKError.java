/*
 * Value object naming a failed network call by API name, error message and error code. Its equals
 * and hashCode treat two errors that differ only in the letter case of the message as the same.
 */
package com.zenbetra.benben.utils;

import android.text.TextUtils;

/**
 * Description: 网络请求错误信息
 */
public class NetWorKError {
    public String apiName;
    public String errorMessage;
    public String errorCode;

    public NetWorKError(String apiName, String errorMessage, String errorCode) {
        this.apiName = apiName;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the non-empty fields; a null or empty field adds nothing.
        int code = 0;
        if (!TextUtils.isEmpty(errorMessage))
            code += ignoreCaseHash(errorMessage);

        if (!TextUtils.isEmpty(apiName))
            code += apiName.hashCode();

        if (!TextUtils.isEmpty(errorCode))
            code += errorCode.hashCode();

        return code;
    }

    private static int ignoreCaseHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            // Folds each code point to upper then lower case so that case variants hash alike,
            // matching equalsIgnoreCase in equals: "Ab" and "AB" both give 97, then 31*97+98 =
            // 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NetWorKError) {
            NetWorKError erroEntry = (NetWorKError) obj;
            return erroEntry.apiName.equals(this.apiName)
                    && erroEntry.errorMessage
                    .equalsIgnoreCase(this.errorMessage)
                    && erroEntry.errorCode.equals(this.errorCode);
        }

        // Reached only for objects that are not a NetWorKError, so the identity check returns
        // false.
        return super.equals(obj);
    }
}
