/*
 * Asks the user to turn on one capability in system settings and reports the outcome on RxBus. The
 * permission name arrives as the "permission" extra. Location opens the location-source settings
 * and camera opens the app settings screen; any other value finishes at once with false. On return
 * from settings, location-enabled or camera-usable is checked, posted and the activity finishes.
 */
package com.zenbetra.benben.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.PermissionUtil;

/**
 * description：检测权限，暂时只支持 ACCESS_FINE_LOCATION CAMERA
 */
public class PermissionShadowActivity extends Activity{

    /**
     * Saved in onSaveInstanceState so that, after recreation, onActivityResult still knows which
     * check to run.
     */
    private String permission;
    private static final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start reads the intent; a recreated instance just restores the permission,
        // so settings are not opened a second time.
        if(savedInstanceState == null) {
            handleIntent(getIntent());
        }else{
            permission = savedInstanceState.getString("permission");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("permission", permission);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }


    private void handleIntent(Intent intent){
        permission = intent.getStringExtra("permission");
        if(TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, permission)){
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE);
        }else if(TextUtils.equals(Manifest.permission.CAMERA, permission)){
            startActivityForResult(PermissionUtil.getAppSettingsIntent(this), REQUEST_CODE);
        }else{
            finishWithResult(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean success = false;
        // Results with other request codes are ignored and the activity stays open.
        if(requestCode == REQUEST_CODE){
            if(TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, permission)){
                success = PermissionUtil.isLocationEnabled(this);
            }else if(TextUtils.equals(Manifest.permission.CAMERA, permission)){
                success = PermissionUtil.isCameraUsable();
            }
            finishWithResult(success);
        }
    }

    private void finishWithResult(boolean success){
        // The result is posted on RxBus as a DefaultEvent rather than returned through setResult.
        RxBus.getInstance().post2(4130, new DefaultEvent(4099, success));
        finish();
    }
}
