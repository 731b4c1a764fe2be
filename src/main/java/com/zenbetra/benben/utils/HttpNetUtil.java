/*
 * Answers two network questions. Whether an active connection exists comes from the system
 * connectivity service. The device's first non-loopback IPv4 address is found by walking every
 * network interface.
 */
package com.zenbetra.benben.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbetra.benben.AppContext;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class HttpNetUtil {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkConnected() {
        Context context = AppContext.getInstance();
        // Without an application context the check cannot be made, so the network is assumed to be
        // up.
        if (context == null) return true;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机第一个非回环的IPv4地址, 没有时为""
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces and their addresses are visited in system order, and the first IPv4
                // address that is not loopback is returned; IPv6 addresses are skipped.
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when enumerating the interfaces throws.
        return "";
    }
}
