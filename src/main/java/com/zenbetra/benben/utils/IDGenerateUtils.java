/*
 * Makes random version-4 UUID strings with hyphens removed: 32 hex characters.
 */
package com.zenbetra.benben.utils;

import java.util.UUID;

public class IDGenerateUtils {

    /**
     * 生成去掉"-"的uuid
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
