/*
 * Checks the server for a newer app version and drives the update flow. checkUpdate fetches the
 * version on an IO thread tied to the activity's lifecycle and shows an AppUpdateDialog when
 * AppUtil.compareVersion reports the remote version ahead. Choosing update starts an APK download
 * through FileUDManager. Its listener feeds AppUpdateHelper with progress and installs the
 * finished file. On error it tears down the download and offers the dialog again.
 */
package com.zenbetra.benben.utils;

import android.text.TextUtils;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.file.info.Down;
import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.manager.FileUDManager;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.resp.appupdate.AppUpdateResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.AppUpdateServices;
import com.zenbetra.benben.view.AppUpdateDialog;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppUpdateUtil {

    private AppUpdateUtil() {

    }

    public static void checkUpdate(final BaseActivity activity) {
        ServiceGenerator
                .getInstance()
                .createService(AppUpdateServices.class)
                .getAppVersion(new BaseParam().getHeaders())
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUpdateResult((AppUpdateResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void handleUpdateResult(AppUpdateResult result) {
                        // A missing payload or an empty version name ends the check silently, with
                        // no dialog.
                        if (result.data == null || TextUtils.isEmpty(result.data.versionName)) {
                            return;
                        }
                        // Only a negative comparison result shows the dialog; zero or positive
                        // does nothing.
                        if (AppUtil.compareVersion(activity, result.data.versionName) < 0) {
                            showUpdateDialog(activity, result);
                        }
                    }
                });
    }

    private static void showUpdateDialog(final BaseActivity activity, final AppUpdateResult result) {
        new AppUpdateDialog(activity, result.data.forceUpdate, result.data.versionName, result.data.content)
                .setOnAppUpdateClickListener(new AppUpdateDialog.OnAppUpdateClickListener() {
            @Override
            public void onUpdate(boolean forceUpdate) {
                // The dialog reports whether this update is forced, which selects the dialog or
                // the notification style of progress.
                downloadApk(activity, result, forceUpdate);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private static void downloadApk(final BaseActivity activity, final AppUpdateResult result, final boolean forceUpdate) {
        // The name has the form "<app name>-<version>.apk". downloadDir holds the full file path,
        // not a directory.
        String name = AppUtil.getAppName() + "-" + result.data.versionName + ".apk";
        String downloadDir = ResPathCenter.getInstance().getDownloadPath() + File.separator + name;
        final Down down = new Down(result.data.url, downloadDir);
        final AppUpdateHelper helper = new AppUpdateHelper(activity, forceUpdate);
        down.setListener(new HttpProgressOnNextListener() {

            @Override
            public void onNext(Object object) {
                // Only a Down result carries a save path; anything else is ignored and nothing is
                // installed.
                if (object != null && object instanceof Down) {
                    Down down0 = (Down) object;
                    String savePath = down0.getSavePath();
                    AppUtil.installApk(result.data.url, new File(savePath));
                }
            }

            @Override
            public void onStart() {
                helper.show();
            }

            @Override
            public void onError(HttpTimeException e) {
                ToastUtil.show(activity, e.getMessage());
                // Hides the progress and cancels the transfer in FileUDManager. It then reopens
                // the update dialog for a retry and also shows the activity's install error dialog
                // with the URL.
                helper.dismiss();
                FileUDManager.getInstance().cancel(down);
                showUpdateDialog(activity, result);
                activity.showInstallErrorDialog(result.data.url);
            }

            @Override
            public void onComplete() {
                helper.dismissProgress();
                FileUDManager.getInstance().cancel(down);
            }

            @Override
            public void onProgress(long fraction, long total) {
                // Integer division runs before rounding, so 512 of 1024 gives 51200/1024 = 50 and
                // 1023 of 1024 gives 99.
                int progress = Math.round(fraction * 100 / total);
                String content = "下载进度:" + progress + "%";
                helper.updateProgress(content, progress);
            }
        });
        FileUDManager.getInstance().start(down);
    }
}
