// Stand-in for Ntalker customer-service SDK: tracks whether the app has a started activity; no chat window is ever opened here.
package cn.ntalker.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static final LifecycleHandler instance = new LifecycleHandler();
    private int startedCount;

    public static LifecycleHandler getInstance() {
        return instance;
    }

    public boolean isApplicationInForeground() {
        return startedCount > 0;
    }

    public boolean isInChatWindow() {
        // Ntalker.startChat never opens a chat window, as the service can't be reached.
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
