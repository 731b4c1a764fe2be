/*
 * Generic event wrapper pairing an int code with a payload; of() sets only data, leaving code at
 * 0.
 */
package com.zenbetra.benben.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Events<T> {
    public static final int EVENT_CODE = 0x1022;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventCode {
    }

    public int code;
    public T data;

    public static <T> Events<T> of(T data) {
        Events<T> result = new Events<>();
        result.data = data;
        return result;
    }

    /**
     * Unchecked cast: a mismatched type throws ClassCastException at the caller's assignment.
     */
    public <T> T getData() {
        return (T) data;
    }
}
