/*
 * Shared helpers for the account tests. A test starts a mock server, installs a path-to-body table
 * with serve, and acts on views by id. It then blocks in a wait helper, which sleeps and drains
 * the main looper until a condition holds, so replies posted to the main thread get handled. serve
 * also records each answered path in a static list that waitServed polls, and sent drains the
 * server's request log into text for exact comparison.
 */
package com.zenbetra.benben.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.utils.GsonUtil;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Test helper for the account screens: clicks, typing, and waiting for Rx answers on the main thread. */
final class Ui {
    private Ui() {
    }

    static MockWebServer server() throws Exception {
        return ApiServer.start();
    }

    /**
     * A condition polled by waitFor; met runs on the test thread between looper drains.
     */
    private interface Cond {
        boolean met();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds, then idles once more. It returns
     * quietly on timeout, leaving the caller's assertion to fail.
     */
    private static void waitFor(Cond c) throws InterruptedException {
        for (int i = 0; i < 500 && !c.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String waitToast() throws InterruptedException {
        waitFor(new Cond() {
            public boolean met() {
                // Any toast counts, so callers reset ShadowToast first when an earlier toast could
                // satisfy this.
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent waitStarted(final Activity a) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(new Cond() {
            public boolean met() {
                // getNextStartedActivity removes the intent from Robolectric's queue, so it is
                // kept in the array for the caller rather than fetched again.
                next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    static void waitText(final Activity a, final int id, final String expected) throws InterruptedException {
        waitFor(new Cond() {
            public boolean met() {
                return expected.equals(text(a, id));
            }
        });
    }

    static void waitCount(final android.support.v7.widget.RecyclerView list, final int count) throws InterruptedException {
        waitFor(new Cond() {
            public boolean met() {
                // Uses >= so a list already holding more items still passes.
                return list.getAdapter().getItemCount() >= count;
            }
        });
        // Measures and lays out at a fixed 1080 by 1920 so the RecyclerView creates child views
        // that tests can reach with getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static void waitFinished(final Activity a) throws InterruptedException {
        waitFor(new Cond() {
            public boolean met() {
                return a.isFinishing();
            }
        });
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Paths answered since the last serve call; synchronized because dispatch runs on server
     * threads.
     */
    private static final List<String> served = Collections.synchronizedList(new ArrayList<String>());

    /** Waits until the screen's request for path has been answered and the answer handled. */
    static void waitServed(final String path) throws InterruptedException {
        waitFor(new Cond() {
            public boolean met() {
                return served.contains(path);
            }
        });
        // The path is recorded before the reply is sent, so a short sleep and a drain let the
        // reply reach the screen and be handled.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers each path (query left out) with the body after it; a body starting with "!" is a 400 error body. */
    static void serve(MockWebServer server, final String... pathsAndBodies) {
        // Clearing here means waitServed only sees requests made under the current table.
        served.clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the query string, so a table key matches the path whatever parameters were
                // sent.
                String path = request.getPath().split("\\?")[0];
                served.add(path);
                // Keys sit at even indexes with their bodies after them. The first matching key
                // wins, and a path not in the table gets a 404.
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (pathsAndBodies[i].equals(path)) {
                        String body = pathsAndBodies[i + 1];
                        // For example, '!{...}' becomes a 400 whose body is the JSON after the
                        // '!'.
                        return body.startsWith("!") ? new MockResponse().setResponseCode(400).setBody(body.substring(1))
                                : new MockResponse().setBody(body);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /** The requests the screen sent, as "path body" lines. */
    static String sent(MockWebServer server) throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        RecordedRequest r;
        // takeRequest waits up to 10 ms for each entry and returns null when none arrives, ending
        // the loop. Each request taken is consumed, so a second call lists only later ones.
        while ((r = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null) {
            // An empty body still leaves the trailing space, giving lines like 'path ' followed by
            // a newline.
            sb.append(r.getPath()).append(' ').append(r.getBody().readUtf8()).append('\n');
        }
        return sb.toString();
    }

    /** A logged-in user as LoginActivity saves it. */
    static void login(String userJson) {
        // The token fields are fixed for every test; only the profile JSON passed in varies.
        UserCache.saveUserResult(GsonUtil.fromJsonOrNull("{\"data\":{\"accessToken\":\"T\",\"userId\":\"7\",\"customTemplateId\":\"kf_1\"}}", UserResult.class));
        UserCache.saveUserInfo(GsonUtil.fromJsonOrNull(userJson, UserInfoResult.class));
        UserCache.setLoggedIn(true);
    }
}
