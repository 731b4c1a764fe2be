/*
 * Checks that the group orders screen shows a one-time guide highlight on its stocking tab. Each
 * open builds MyOrderActivity against a mock server that answers every order list request with an
 * empty page, switches to the tab and waits for its request. The first open must show the hint,
 * close it through its "知道了" button and record the "STOCK_DOING" flag in UserCache. The second
 * open, with that flag still set, must show no hint.
 */
package com.zenbetra.benben.sign;

import static com.zenbetra.benben.sign.Signs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MyOrderActivity;
import com.zenbetra.benben.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

/** The EasyGuide highlight the group orders show once on the "囤货中" tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderGuideTest {
    private static final String HINT = "已收到社团的货物";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        login();
        // Every order list request gets an empty page, so the guide hint is the only content the
        // test looks for.
        server.setDispatcher(paths("/order/listAddMasterOrderId", "{\"data\":{\"pageNo\":1,\"pageSize\":10,\"recordCnt\":0,\"list\":[]}}"));
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    private MyOrderActivity openStockingTab() throws Exception {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(4);
        assertTrue(waitFor(sent("deliveryState=DOING")));
        // Twenty rounds of a 20 ms real sleep plus 100 ms of main looper time let the reply thread
        // deliver its answer and give the guide up to 2 seconds of posted work in which to appear.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        return activity;
    }

    @Test
    public void stockingTabShowsGuideOnce() throws Exception {
        MyOrderActivity activity = openStockingTab();
        assertNotNull(find(activity.getWindow().getDecorView(), HINT));
        find(activity.getWindow().getDecorView(), "知道了").performClick();
        assertNull(find(activity.getWindow().getDecorView(), HINT));
        assertTrue(UserCache.isGuideShown("STOCK_DOING"));

        // UserCache still holds the flag written when the first guide was closed, so the rebuilt
        // activity must skip the guide.
        activity = openStockingTab();
        assertNull(find(activity.getWindow().getDecorView(), HINT));
    }
}
