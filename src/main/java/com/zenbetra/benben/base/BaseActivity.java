/*
 * Base for the app's screens, built on RxAppCompatActivity. Each instance registers with EventBus
 * in onCreate and unregisters in onDestroy. Events with code Events.EVENT_CODE are handled here
 * before subclasses get them through onDefaultEvent. A DefaultEvent 4096 that reaches the top
 * activity either refreshes the token or clears the user and sends the app to login. It also
 * provides intent helpers, one reusable progress dialog, a main-thread handler for delayed work, a
 * permission check and request flow with two override hooks, and helpers that feed page paths and
 * actions to the statistics recorder.
 */
package com.zenbetra.benben.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.network.model.RetryRequest;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.retrofit.RefreshToken;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.StateViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类: 页面跳转、进度框、状态视图、事件、运行时权限
 */
public class BaseActivity extends RxAppCompatActivity {

    /**
     * 应用运行所需的权限
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };
    /**
     * Request code that lets onRequestPermissionsResult ignore results from other permission
     * requests.
     */
    private static final int REQUEST_PERMISSIONS = 0x101;

    /**
     * Bound to the main looper, so postDelayed work runs on the UI thread; onDestroy drops
     * whatever is still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on first use and reused for every later message on this page.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing every callback (null token) stops postDelayed work from running after destroy.
        // Dismissing the dialog keeps its window from outliving the activity.
        handler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Every open page receives the event, but only the top activity
     * handles 4096, so the token handling runs once. onDefaultEvent is still called on every page
     * for each event with this code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Events<?> event) {
        if (event.code == Events.EVENT_CODE) {
            if (event.data instanceof DefaultEvent && ((DefaultEvent) event.data).event == 4096
                    && AppContext.getInstance().getLifecycleHandler().getTopActivity() == this) {
                // A RetryRequest payload means the token can be refreshed; any other payload is
                // handled as an invalid token.
                onTokenInvalid(((DefaultEvent) event.data).obj instanceof RetryRequest);
            }
            onDefaultEvent(event);
        }
    }

    /**
     * 令牌过期(带重试请求)时刷新令牌; 令牌失效时清除用户并去登录, 与网页的 toLoginPage 相同
     */
    private void onTokenInvalid(boolean expired) {
        if (expired) {
            RefreshToken.refresh(this);
        } else if (getClass() != LoginActivity.class) {
            UserCache.clearUser();
            AppContext.getInstance().getLifecycleHandler().finishAllActivities();
            openActivity(LoginActivity.class);
        }
    }

    /**
     * RxBus.post2(4130, ...) 发出的事件
     */
    protected void onDefaultEvent(Events<?> event) {
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * A null bundle starts the activity without extras.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityWithExtras(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }

    public void openActivityWithExtrasForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showProgressDialog(String message) {
        showProgressDialogWithCancel(message, false);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        showProgressDialogWithCancel(message, cancelable);
    }

    /**
     * Does nothing while the page is finishing, so no dialog opens on a page that is going away. A
     * second call while the dialog is showing only updates the message and the cancelable flag. A
     * touch outside never closes the dialog.
     */
    public void showProgressDialogWithCancel(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 列表加载失败时的视图, 点击重试
     */
    public View createStateView(RecyclerView recyclerView, View.OnClickListener retryListener) {
        return StateViewUtil.errorView(this, recyclerView, retryListener);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public boolean hasRequiredPermissions() {
        return getDeniedPermissions().isEmpty();
    }

    /**
     * When everything is granted, onAllPermissionsGranted runs at once. Otherwise only the denied
     * permissions are requested. Below API 23 neither hook is called.
     */
    public void requiredInitPermissions() {
        List<String> denied = getDeniedPermissions();
        if (denied.isEmpty()) {
            onAllPermissionsGranted();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Checks the four REQUIRED_PERMISSIONS in order and returns those not granted; an empty list
     * means all are granted.
     */
    private List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // One refused permission among several is enough to call onPermissionsRefused. An empty
        // grantResults, as happens when the request is interrupted, falls through to
        // onAllPermissionsGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionsRefused();
                return;
            }
        }
        onAllPermissionsGranted();
    }

    protected void onAllPermissionsGranted() {
    }

    protected void onPermissionsRefused() {
    }

    /**
     * 统计当前页面的一次行为, behavior 为行为的 json
     */
    public void onEvent(String behavior) {
        // Uses the path the lifecycle handler tracks for this page (module, page, full source path
        // and title). Without a path it falls back to @NeedStatistic. If that annotation is absent
        // or not needed, the record is sent with null module, page and source.
        String module = null;
        String page = null;
        String wholeFrom = null;
        String from = null;
        NewsLifecycleHandler handler = AppContext.getInstance().getLifecycleHandler();
        NewsLifecycleHandler.StatisticPath path = handler != null ? handler.getPath(this) : null;
        if (path != null) {
            module = path.module;
            page = path.page;
            wholeFrom = path.getPathString();
            from = path.getTitle();
        } else {
            NeedStatistic needStatistic = getClass().getAnnotation(NeedStatistic.class);
            if (needStatistic != null && needStatistic.isNeed()) {
                module = needStatistic.module();
                page = needStatistic.page();
            }
        }
        StatisticCache.recordStatistic(new StatisticParam(module, page, behavior, 0, wholeFrom, from));
    }

    /**
     * 页面内容确定后, 开始统计模块 module 下的页面 page
     */
    public void recordEvent(String module, String page) {
        // Without a lifecycle handler no path is started and nothing is recorded.
        NewsLifecycleHandler handler = AppContext.getInstance().getLifecycleHandler();
        if (handler != null) {
            handler.beginPath(this, module, page);
        }
    }

    /**
     * 记录当前页面的子页面 (如点击的 banner), 计入下一个页面的来源路径
     */
    public void recordEvent(String subPage) {
        NewsLifecycleHandler handler = AppContext.getInstance().getLifecycleHandler();
        if (handler != null) {
            handler.setSubPage(this, subPage);
        }
    }

    /**
     * 没有 @NeedStatistic 的页面, 以 page 为页面名开始统计
     */
    public void onPageStart(String page) {
        NewsLifecycleHandler handler = AppContext.getInstance().getLifecycleHandler();
        if (handler != null) {
            handler.beginPage(this, page);
        }
    }

    /**
     * 移除页面中所有的 Fragment
     */
    public void removeAllFragments() {
        // Removes every fragment in one transaction. commitAllowingStateLoss lets this run after
        // the state was saved, but the removal is then not kept if that saved state is restored.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 安装包无法安装时, 提示去浏览器下载
     */
    public void showInstallErrorDialog(final String url) {
        // The positive button opens url with ACTION_VIEW, so the system chooses an app to view it;
        // the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("安装失败，请前往浏览器下载最新版本")
                .setNegativeButton("取消", null)
                .setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }
}
