/*
 * Computes a request signature as the 32 lowercase hex digits of an MD5 digest. getSign turns a
 * JSON object into a canonical "k=v&k=v" string with keys in ascending order and passes it to md5.
 * Text that is not an object, or fails to parse, is hashed unchanged, and null is hashed as empty
 * text.
 */
package com.zenbetra.sign;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名: 参数(JSON对象)按key排序拼成 "k1=v1&k2=v2", 取其UTF-8字节的MD5, 32位小写十六进制.
 * 不是JSON对象的文本直接取MD5.
 */
public final class Sign {

    private Sign() {
    }

    public static String getSign(String params) {
        String text = params == null ? "" : params;
        try {
            JsonElement element = new JsonParser().parse(text);
            if (element != null && element.isJsonObject()) {
                Map<String, String> sorted = new TreeMap<>();
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                    JsonElement value = entry.getValue();
                    // Null members give an empty value, primitives give their plain text (strings
                    // without quotes), and arrays and objects give their compact JSON; e.g.
                    // {"b":[1],"a":"x","c":null} is signed as "a=x&b=[1]&c=".
                    sorted.put(entry.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> entry : sorted.entrySet()) {
                    if (builder.length() > 0) builder.append('&');
                    builder.append(entry.getKey()).append('=').append(entry.getValue());
                }
                text = builder.toString();
            }
        } catch (RuntimeException ignored) {
            // 不是JSON, 按原文签名
        }
        return md5(text);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte in 0..255, so each byte becomes two hex digits, 32
                // digits in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
