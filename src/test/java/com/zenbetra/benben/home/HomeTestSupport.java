package com.zenbetra.benben.home;


import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.Screens;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.utils.GsonUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Shared by the main-screen tab tests: a local API answering by path, and a wait for Rx results.
 */
final class HomeTestSupport extends Screens {
    private HomeTestSupport() {
    }

    /** The main screen as the app starts it (its tab fragments added by it). */
    static ActivityController<MainActivity> mainController() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity main() {
        return mainController().get();
    }

    /** Ends the started screens, so no fragment stays on the event bus for later tests, and stops the server. */
    static void finish(MockWebServer server) throws Exception {
        if (server != null) {
            ApiServer.stop(server);
        }
    }

    /** Answers each path (or path and query start) with its JSON body, "!body" as a 500; unknown paths get 404. */
    static MockWebServer server(final Map<String, String> bodies) throws Exception {
        MockWebServer server = ApiServer.start();
        synchronized (Screens.seen) {
            Screens.seen.clear();
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (Screens.seen) {
                    Screens.seen.add(request.getMethod() + " " + request.getPath());
                }
                // the longest key the request's path and query start with
                String body = null;
                int length = 0;
                for (Map.Entry<String, String> entry : bodies.entrySet()) {
                    if (request.getPath().startsWith(entry.getKey()) && entry.getKey().length() > length) {
                        body = entry.getValue();
                        length = entry.getKey().length();
                    }
                }
                if (body == null) {
                    return new MockResponse().setResponseCode(404).setBody("{\"msg\":\"not found\"}");
                }
                if (body.startsWith("!")) {
                    return new MockResponse().setResponseCode(500).setBody(body.substring(1));
                }
                return new MockResponse().setBody(body);
            }
        });
        return server;
    }

    static Map<String, String> bodies(String... pathsAndBodies) {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            map.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        }
        return map;
    }

    /** The first fragment of the type among the activity's fragments and their children. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The list's row view at the adapter position, after a layout pass. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static final String USER_INFO = "{\"data\":{\"id\":\"c1\",\"userId\":\"u1\",\"nickName\":\"小本\",\"mobile\":\"13800000000\","
            + "\"sex\":\"1\",\"signature\":\"手帐达人\",\"dynamicNumber\":7,\"fansCount\":12,\"followCount\":3,\"photo\":2}}";

    /** Logged-in state as LoginActivity leaves it. */
    static void login() {
        UserCache.saveUserResult(GsonUtil.fromJsonOrNull("{\"data\":{\"accessToken\":\"tk\",\"userId\":\"u1\"}}", UserResult.class));
        UserCache.saveUserInfo(GsonUtil.fromJsonOrNull(USER_INFO, UserInfoResult.class));
        UserCache.setLoggedIn(true);
    }

}
