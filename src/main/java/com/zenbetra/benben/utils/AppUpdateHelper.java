/*
 * Presents download progress in one of two forms, chosen once in the constructor: a non-cancelable
 * progress dialog for forced updates, otherwise a system notification. Every method dispatches on
 * forceUpdate, so only the matching field is ever set and used. dismiss and dismissProgress behave
 * identically.
 */
package com.zenbetra.benben.utils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.base.BaseActivity;

public class AppUpdateHelper {
    private boolean forceUpdate;
    private AppUpdateNotificationHelper notificationHelper;
    private MaterialDialog progressDialog;

    public AppUpdateHelper(BaseActivity context, boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        if (forceUpdate) {
            progressDialog = DialogUtil.showProgressDialog(context, "下载中...");
            // Blocking cancel keeps the user from backing out of a mandatory update while it
            // downloads.
            progressDialog.setCancelable(false);
        } else {
            notificationHelper = new AppUpdateNotificationHelper("文件下载", "下载进度:0%");
        }
    }

    public void show() {
        if (forceUpdate) {
            progressDialog.show();
        } else {
            notificationHelper.showNotification();
        }
    }

    public void dismiss() {
        if (forceUpdate) {
            progressDialog.dismiss();
        } else {
            notificationHelper.cancelNotification();
        }
    }

    public void dismissProgress() {
        if (forceUpdate) {
            progressDialog.dismiss();
        } else {
            notificationHelper.cancelNotification();
        }
    }

    public void updateProgress(String content, int progress) {
        if (forceUpdate) {
            progressDialog.setContent(content);
            progressDialog.setProgress(progress);
        } else {
            // The notification helper takes the arguments in reverse order and only redraws when
            // progress rises.
            notificationHelper.updateProgress(progress, content);
        }
    }
}
