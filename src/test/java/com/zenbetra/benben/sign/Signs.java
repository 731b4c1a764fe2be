package com.zenbetra.benben.sign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Test helpers of the sign-in, points, tasks and prizes screens. */
final class Signs {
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

    static Callable<Boolean> shows(final View root, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text) != null;
            }
        };
    }

    static Callable<Boolean> shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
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

    static Callable<Boolean> sent(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(text) > 0;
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

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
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

    /** Requests seen, as "METHOD path body". */
    static final List<String> seen = new ArrayList<>();

    /** Answers each request by the first path prefix it starts with ("!" body: 400); 404 otherwise. */
    static Dispatcher paths(final String... pathsAndBodies) {
        synchronized (seen) {
            seen.clear();
        }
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

    /** How many recorded requests contain text. */
    static int count(String text) {
        int n = 0;
        synchronized (seen) {
            for (String line : seen) {
                n += line.contains(text) ? 1 : 0;
            }
        }
        return n;
    }

    /** The first recorded request that contains text, or null. */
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
}
