/*
 * Supplies a device identifier. It uses the Wi-Fi interface's hardware address when readable,
 * otherwise the system ANDROID_ID. Failing both, it creates a random id once and keeps it in
 * shared preferences, so later calls return the same value.
 */
package com.zenbetra.benben.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class DeviceUtil {

    /**
     * wlan0的MAC地址, 取不到时用设备id代替
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 counts; all others are skipped.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) continue;
                byte[] mac = networkInterface.getHardwareAddress();
                // A missing or empty address stops the search and falls through to the device id.
                if (mac == null || mac.length == 0) break;
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) builder.append(':');
                    // Each byte is masked to 0–255 and printed as two upper-case hex digits, and
                    // the bytes are joined by colons.
                    builder.append(String.format("%02X", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDeviceId(context);
    }

    /**
     * ANDROID_ID, 没有时生成一个UUID并保存
     */
    public static String getDeviceId(Context context) {
        // The application context is used so that no activity is held; the given context is used
        // when that is null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences preferences = appContext.getSharedPreferences("BENBEN_SP_FILE", Context.MODE_PRIVATE);
        id = preferences.getString("DEVICE_ID", null);
        if (TextUtils.isEmpty(id)) {
            // The id is 32 hex characters with the dashes removed. It is saved asynchronously and
            // read back on later calls instead of a new one being generated.
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("DEVICE_ID", id).apply();
        }
        return id;
    }
}
