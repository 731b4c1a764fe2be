/*
 * Turns a parameter object into request headers and body fields. getHeaders builds a new map on
 * every call, so each request gets a fresh timestamp and sign. getBodyParams reads fields by
 * reflection.
 */
package com.zenbetra.benben.network.model.base;

import android.text.TextUtils;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.sign.Sign;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有请求参数的基类. 子类只声明public字段, getBodyParams()按字段声明顺序收集非空字段;
 * getHeaders()与UploadInterceptor/DownloadInterceptor相同: timestamp, channelId, sign(只签这两项),
 * 有令牌时Authorization, clientType, appId.
 */
public class BaseParam {

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("timestamp", System.currentTimeMillis() + "");
        headers.put("channelId", AppUtil.getChannelId() + "");
        // The sign is computed from the map as it stands here, so this line must stay after the
        // two puts above and before the rest; reordering changes the signed content.
        headers.put("sign", Sign.getSign(GsonUtil.mapToJson(headers)));
        String token = UserCache.getToken();
        if (!TextUtils.isEmpty(token)) {
            // With no stored token, the Authorization header is left out rather than sent empty.
            headers.put("Authorization", "common " + token);
        }
        headers.put("clientType", "CUSTOMER_ANDROID");
        headers.put("appId", "YOUR_APP_ID");
        return headers;
    }

    /**
     * 值里的 % 和 + 换成全角(SpecialSymbol), 因为@QueryMap(encoded = true)不再编码它们
     */
    public Map<String, String> getBodyParams() {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != BaseParam.class; c = c.getSuperclass()) {
            // Inserting at index 0 orders the chain from the class just below BaseParam downward,
            // so inherited fields come before the subclass's own.
            classes.add(0, c);
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                // Static constants and compiler-generated fields, such as an inner class's outer
                // reference, are not parameters.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    // Primitive fields are never null, so an int such as pageNumber is always
                    // sent, even when it is 0; only null references are dropped.
                    if (value != null) {
                        params.put(field.getName(), SpecialSymbol.replaceAllSpecialSymbol(value));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }
}
