package com.zenbetra.benben.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Test helpers of the order, cashier and mall screens. */
final class Orders {
    private Orders() {
    }

    static void login() {
        UserResult user = new UserResult();
        user.data = new UserResult.DataBean();
        user.data.userId = "u1";
        user.data.accessToken = "token";
        UserCache.saveUserResult(user);
        UserInfoResult info = new UserInfoResult();
        info.data = new UserInfoResult.DataBean();
        info.data.userId = "u1";
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    /** An intent with string extras given as key, value pairs. */
    static Intent intent(Class<? extends Activity> cls, String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent(RuntimeEnvironment.application, cls).putExtras(bundle);
    }

    /** Lets requests answer and the main thread run what they post, until the condition holds. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static Callable<Boolean> dialog(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
            }
        };
    }

    /** Clicks a button of the latest material dialog. */
    static void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers each request by the first path prefix it starts with; 404 otherwise. Records paths. */
    static final List<String> seen = new ArrayList<>();

    static Dispatcher paths(final String... pathsAndBodies) {
        seen.clear();
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                synchronized (seen) {
                    seen.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                }
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (path.startsWith(pathsAndBodies[i])) {
                        String body = pathsAndBodies[i + 1];
                        if (body.startsWith("!")) {
                            return new MockResponse().setResponseCode(400).setBody(body.substring(1));
                        }
                        return new MockResponse().setBody(body);
                    }
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        };
    }

    static Callable<Boolean> sent(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentLine(text) != null;
            }
        };
    }

    /** The first recorded request line that contains text, or null. */
    static String sentLine(String text) {
        synchronized (seen) {
            for (String line : seen) {
                if (line.contains(text)) {
                    return line;
                }
            }
        }
        return null;
    }

    /** Makes Observable.timer run on a scheduler the test moves forward. Undo with RxJavaHooks.reset(). */
    static TestScheduler clock() {
        final TestScheduler scheduler = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(new rx.functions.Func1<rx.Scheduler, rx.Scheduler>() {
            @Override
            public rx.Scheduler call(rx.Scheduler s) {
                return scheduler;
            }
        });
        return scheduler;
    }
}
