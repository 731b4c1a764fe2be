/*
 * Robolectric test that the main screen's home and mine tabs open the sign-in calendar, points,
 * task list, activities and title badge screens, using helpers statically imported from Signs. It
 * logs in, clicks each entry and compares the next started screen's class name, then clears the
 * user and checks that an entry opens the login screen instead. A mock web server runs for the
 * span of the test.
 */
package com.zenbetra.benben.sign;

import static com.zenbetra.benben.sign.Signs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.H5SignActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MyPointActivity;
import com.zenbetra.benben.activitys.PointTitleActivity;
import com.zenbetra.benben.activitys.SignDateActivity;
import com.zenbetra.benben.activitys.TaskListActivity;
import com.zenbetra.benben.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

/** Where the main screen opens the sign-in, points, tasks, title badge and my-activities screens. */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        server.setDispatcher(paths());
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void homeAndMineTabsOpenTheScreens() throws Exception {
        login();
        // Built with no intent and taken through its full launch, so its tabs are ready to click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_sign).performClick();
        assertEquals(SignDateActivity.class.getName(), next(main));
        main.findViewById(R.id.ll_mine).performClick();
        // Runs pending main-looper work so the mine tab's views are in place before they are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // ids[i] must open screens[i], so the two arrays have to keep the same length and order.
        int[] ids = {R.id.ll_card, R.id.ll_my_point, R.id.rl_task_list, R.id.rl_my_activity, R.id.iv_cardLevel};
        Class<?>[] screens = {SignDateActivity.class, MyPointActivity.class, TaskListActivity.class,
                H5SignActivity.class, PointTitleActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }

        // Signed out, the same entries ask to log in first.
        UserCache.clearUser();
        // The user cache was cleared on the running screen, so the same card entry now opens the
        // login screen without rebuilding MainActivity.
        main.findViewById(R.id.ll_card).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
    }
}
