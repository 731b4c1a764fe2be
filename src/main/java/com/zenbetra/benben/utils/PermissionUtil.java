/*
 * Checks device state that features depend on: whether any location provider is on, and whether
 * the camera can be opened. It also builds the intent for this app's system settings page.
 */
package com.zenbetra.benben.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限检测: 应用设置页、定位开关、相机可用
 */
public class PermissionUtil {

    /**
     * 本应用的系统设置详情页
     */
    public static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * GPS或网络定位任一打开即可
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 能打开相机即视为有相机权限
     */
    public static boolean isCameraUsable() {
        Camera camera = null;
        try {
            // Camera.open with no argument opens the first back-facing camera and returns null if
            // there is none, which counts as unusable.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Released in finally, including after a successful open, so the check never leaves
            // the camera held.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
