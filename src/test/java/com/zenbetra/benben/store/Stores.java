package com.zenbetra.benben.store;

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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Test helpers of the storehouse, delivery, address, market and ticket-check screens. */
final class Stores {
    private Stores() {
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
        info.data.sex = com.zenbetra.benben.network.model.req.user.GenderStatus.MALE.getStatus();
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    /** Starts the activity with string extras given as key, value pairs. */
    static <T extends Activity> T open(Class<T> cls, String... keysAndValues) {
        Intent intent = new Intent(RuntimeEnvironment.application, cls);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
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
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        };
    }

    static Callable<Boolean> dialogShows(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static Callable<Boolean> started(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** The class name and the intent of the next started activity. */
    static Intent next(Activity activity, Class<?> expected) throws Exception {
        waitFor(started(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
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

    static void click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view (or the nearest clickable parent) showing the text. */
    static void clickParent(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view with the id under root (list rows share ids), or null. */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests seen, as "METHOD path body". */
    static final List<String> seen = new ArrayList<>();

    /** Answers each request by the first path prefix it starts with ("!" body: error 400); 404 otherwise. */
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

    static Callable<Boolean> sent(final String text) {
        return new Callable<Boolean>() {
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
}
