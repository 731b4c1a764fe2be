package com.zenbetra.benben.system;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Test helpers of chat, push, statistics, update, crash and upload. */
final class Sys {
    private Sys() {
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
        info.data.id = "u1";
        info.data.nickName = "me";
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    /** Lets requests still in flight answer, so the server shuts down cleanly. */
    static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers each request by the first path part its request line contains ("!" before a body: status 500); 404 otherwise. */
    static Dispatcher paths(final Object... pathsAndBodies) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (request.getRequestLine().contains((String) pathsAndBodies[i])) {
                        Object body = pathsAndBodies[i + 1];
                        if (body instanceof MockResponse) {
                            return (MockResponse) body;
                        }
                        String text = (String) body;
                        return text.startsWith("!") ? new MockResponse().setResponseCode(500).setBody(text.substring(1))
                                : new MockResponse().setBody(text);
                    }
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        };
    }

    /** Forgets the event subscribers (screens) of earlier tests, which EventBus keeps across tests. */
    static void freshEventBus() throws Exception {
        java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Forgets the file roots FileProvider kept from an earlier test's directories. */
    static void freshFileProvider() throws Exception {
        java.lang.reflect.Field field = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        field.setAccessible(true);
        ((java.util.Map<?, ?>) field.get(null)).clear();
    }
}
