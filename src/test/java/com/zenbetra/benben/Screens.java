package com.zenbetra.benben;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helpers the area helpers share: waiting for Rx answers on the main thread, finding shown text,
 * and a server answering by path that records what it was sent.
 */
public class Screens {
    protected Screens() {
    }

    /** Lets requests answer and the main thread run what they post, until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets requests answer and the main thread run what they post for the given time. */
    public static void idle(int millis) throws Exception {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next request whose request line contains part, running the main thread meanwhile; null after about 5 s. */
    public static RecordedRequest take(MockWebServer server, String part) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest r = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (r != null && r.getRequestLine().contains(part)) {
                return r;
            }
        }
        return null;
    }

    /** The first shown TextView under view whose text contains text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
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

    public static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        };
    }

    public static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    public static Callable<Boolean> dialog(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
            }
        };
    }

    /** Requests seen by the paths() server, as "METHOD path body". */
    public static final List<String> seen = new ArrayList<>();

    /** Answers each request by the first path prefix it starts with ("!" body: 400); 404 otherwise. */
    public static Dispatcher paths(final String... pathsAndBodies) {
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
    public static int count(String text) {
        int n = 0;
        synchronized (seen) {
            for (String line : seen) {
                n += line.contains(text) ? 1 : 0;
            }
        }
        return n;
    }

    /** The first recorded request line that contains text, or null. */
    public static String sentLine(String text) {
        synchronized (seen) {
            for (String line : seen) {
                if (line.contains(text)) {
                    return line;
                }
            }
        }
        return null;
    }

    public static Callable<Boolean> sent(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentLine(text) != null;
            }
        };
    }
}
