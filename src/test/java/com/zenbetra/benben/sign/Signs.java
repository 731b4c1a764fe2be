package com.zenbetra.benben.sign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbetra.benben.Screens;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import java.util.concurrent.Callable;

/** Test helpers of the sign-in, points, tasks and prizes screens. */
final class Signs extends Screens {
    private Signs() {
    }

    static void login() {
        UserResult user = new UserResult();
        user.data = new UserResult.DataBean();
        user.data.userId = "u1";
        user.data.accessToken = "token1";
        UserCache.saveUserResult(user);
        UserInfoResult info = new UserInfoResult();
        info.data = new UserInfoResult.DataBean();
        info.data.userId = "u1";
        info.data.mobile = "13800000000";
        info.data.sex = "F";
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    static Callable<Boolean> shows(final View root, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text) != null;
            }
        };
    }

    /** Taps the error view's retry text of an EmptyLayout. */
    static void retry(Activity activity) {
        ((View) find(activity.getWindow().getDecorView(), "点击重试").getParent()).performClick();
    }

    /** Lays the screen out tall enough for every list row to be bound. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
    }

    /** Lays the screen out, then looks: list rows that an answer fills exist only after a layout pass. */
    static Callable<Boolean> listShows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(activity);
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        };
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
