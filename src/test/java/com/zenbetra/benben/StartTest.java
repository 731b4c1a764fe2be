/*
 * Robolectric tests of app start-up against a MockWebServer that ApiServer opens before each test
 * and stops after it. The splash tests grant or withhold the permissions first, then read the next
 * started intent to see where the splash went. The guide, ad and main-screen tests build those
 * activities directly, either from such intents or fresh.
 */
package com.zenbetra.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenbetra.benben.activitys.GuideActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.OpenAdvertisingActivity;
import com.zenbetra.benben.activitys.SplashActivity;
import com.zenbetra.benben.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.ByteString;

/**
 * The start: splash, guide on the first run, the splash ad on later runs, the main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * These are granted together when a test wants the splash to pass its permission check;
     * refusedPermissionsEndTheApp leaves them ungranted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    /**
     * Unlike Screens.waitFor, this advances the main looper's clock by 50 ms per try, so posted
     * delays run. It returns quietly after about 200 tries, which leaves the assertion that
     * follows to report a timeout.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private SplashActivity splash(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // setup runs create through resume, so the splash's start logic runs before this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheMainScreen() throws Exception {
        final SplashActivity splash = splash(true);
        // peek leaves the intent queued for getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viePager);
        // Jumps to the fourth guide page without animation. The start button is looked up in each
        // child the pager holds and only a visible one is taken, since neighbouring pages stay
        // attached.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        for (int i = 0; i < pager.getChildCount() && start == null; i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.tv_start);
            start = candidate.getVisibility() == View.VISIBLE ? candidate : null;
        }
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // This is the flag the later-run tests set by hand to skip the guide.
        assertTrue(UserCache.isGuideShown());
    }

    @Test
    public void laterRunShowsTheAdWhoseTapOpensItsLink() throws Exception {
        UserCache.setGuideShown(true);
        // These bytes are served as the ad image; the ad's image URL points back at this server's
        // /ad.png.
        byte[] png = ByteString.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4YWMDRAwQCgAlPgUBdJmUYAAAAABJRU5ErkJggg==").toByteArray();
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                if (request.getPath().startsWith("/advertisement/openAdvertising.do")) {
                    return new MockResponse().setBody("{\"data\":[{\"businessContent\":\"http://h5.service.example/spring\",\"image\":\""
                            + server.url("/ad.png") + "\"}]}");
                }
                return request.getPath().equals("/ad.png") ? new MockResponse().setBody(new Buffer().write(png)) : new MockResponse().setResponseCode(404);
            }
        });
        final SplashActivity splash = splash(true);
        final View skip = splash.findViewById(R.id.tv_jump);
        // The skip button becoming visible is taken as the sign that the ad is shown.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, skip.getVisibility());

        splash.findViewById(R.id.rl_bg).performClick();
        Intent ad = shadowOf(splash).getNextStartedActivity();
        assertEquals(OpenAdvertisingActivity.class.getName(), ad.getComponent().getClassName());
        // The ad's businessContent travels to OpenAdvertisingActivity under BUNDLE_STR_KEY, and
        // the splash finishes itself.
        assertEquals("http://h5.service.example/spring", ad.getStringExtra("BUNDLE_STR_KEY"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunWithoutAnAdGoesStraightToTheMainScreen() throws Exception {
        UserCache.setGuideShown(true);
        final SplashActivity splash = splash(true);
        // Nothing is set to answer the ad request here; the expected next screen is MainActivity.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsEndTheApp() {
        SplashActivity splash = splash(false);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);
        // The rest of results stays 0, which is PERMISSION_GRANTED, so only the first permission
        // is refused.
        int[] results = new int[asked.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);
        assertTrue(splash.isFinishing());
        // Two seconds of looper time let any delayed start run. The only started intent is the
        // permission request itself, so the app opens no other screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void bottomTabsSwitchTheMainScreensFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_team).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each tab click is followed by idling the main looper, so the fragment transaction
        // commits before the check.
        assertVisibleFragment(main, "MallTeamBuyFragment");
        main.findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertVisibleFragment(main, "MineFragment");
        main.findViewById(R.id.ll_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertVisibleFragment(main, "HomeFragment");
    }

    /**
     * Expects exactly one visible fragment in fl_main_container, matched by its simple class name.
     */
    private static void assertVisibleFragment(MainActivity main, String name) {
        int visible = 0;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.fl_main_container) {
                assertEquals(name, f.getClass().getSimpleName());
                visible++;
            }
        }
        assertEquals(1, visible);
    }
}
