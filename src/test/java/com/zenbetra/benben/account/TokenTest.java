/*
 * Exercises the token handling around RefreshToken, with a user logged in by setUp. In the refresh
 * case, the dispatcher answers 401 to stale tokens and returns a new token pair from the token
 * endpoint. It serves user info only to the new token, so success proves the retried request
 * carried it. Another case checks that a 401 while logged out leaves refreshing usable after
 * login. A third posts the bus event the screen handles by clearing the user and opening login.
 * RefreshToken's static refreshing flag is reset before and after each test so runs stay
 * independent.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MyPointActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.network.retrofit.RefreshToken;
import com.zenbetra.benben.utils.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A 401 reply refreshes the token; a token the server no longer knows sends the user to login. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
        Ui.login("{\"data\":{\"id\":\"7\",\"nickName\":\"小满\"}}");
        // Reset after login so a flag left set by an earlier test cannot block this one's refresh.
        resetRefreshing();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
        resetRefreshing();
    }

    /** Clears RefreshToken's static flag, which a failing run of a refresh case may leave set. */
    private static void resetRefreshing() throws Exception {
        // Reads the private static field by reflection; set takes null as the target because the
        // field is static.
        Field refreshing = RefreshToken.class.getDeclaredField("refreshing");
        refreshing.setAccessible(true);
        refreshing.set(null, false);
    }

    @Test
    public void expiredTokenIsRefreshedWithTheRefreshToken() throws Exception {
        // Gives the saved user a known refresh token so the refresh request body can be checked.
        UserResult user = UserCache.getUserResult();
        user.data.refreshToken = "R1";
        UserCache.saveUserResult(user);
        // Synchronized because MockWebServer dispatches on its own threads while the test thread
        // reads the list.
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/user/token")) {
                    bodies.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"data\":{\"accessToken\":\"T2\",\"refreshToken\":\"R2\"}}");
                }
                // Only a request with the refreshed access token in its Authorization header gets
                // a user. Anything else, including the first userInfo call, falls through to a
                // 401.
                if (request.getPath().startsWith("/user/userInfo") && "common T2".equals(request.getHeader("Authorization"))) {
                    return new MockResponse().setBody("{\"data\":{\"id\":\"7\",\"nickName\":\"小满2\"}}");
                }
                return new MockResponse().setResponseCode(401).setBody("{\"msg\":\"Token expired\"}");
            }
        });
        Robolectric.buildActivity(MyPointActivity.class).setup();
        // The refresh ends when the user fetched with the new token is saved.
        for (int i = 0; i < 500 && !"小满2".equals(UserCache.getUserInfo().data.nickName); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The first token request must carry the saved refresh token as a form field.
        assertEquals("refreshToken=R1", bodies.get(0));
        // The refresh token from the reply replaced the stored one.
        assertEquals("R2", UserCache.getUserResult().data.refreshToken);
        assertEquals("小满2", UserCache.getUserInfo().data.nickName);
        assertTrue(UserCache.isLogin());
    }

    @Test
    public void expiredTokenWhileLoggedOutDoesNotBlockLaterRefreshes() throws Exception {
        // Drops the user saved by setUp so the first 401 arrives with nobody logged in.
        UserCache.clearUser();
        final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().setResponseCode(401).setBody("{\"msg\":\"Token expired\"}");
            }
        });
        // A 401 while logged out asks for a refresh that cannot run; after logging in, the next 401 refreshes.
        Robolectric.buildActivity(MyPointActivity.class).setup();
        // Waits for the first request without idling the looper. It then gives the 401 200 ms more
        // before draining the main thread.
        for (int i = 0; i < 500 && paths.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Logs back in with the same user setUp saved.
        Ui.login("{\"data\":{\"id\":\"7\",\"nickName\":\"小满\"}}");
        Robolectric.buildActivity(MyPointActivity.class).setup();
        for (int i = 0; i < 500 && !paths.contains("/user/token"); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The recorded paths are the failure message, showing what was requested instead.
        assertTrue(paths.toString(), paths.contains("/user/token"));
    }

    @Test
    public void unknownTokenClearsTheUserAndOpensLogin() throws Exception {
        MyPointActivity screen = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        // Posts the bus event that the assertions below tie to an unknown token: the user is
        // cleared, LoginActivity starts and the screen finishes.
        RxBus.getInstance().post2(4130, new DefaultEvent(4096));
        Intent login = Ui.waitStarted(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(UserCache.getUserResult());
        assertFalse(UserCache.isLogin());
        assertTrue(screen.isFinishing());
    }
}
