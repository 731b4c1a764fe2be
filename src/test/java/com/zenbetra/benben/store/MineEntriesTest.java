/*
 * Checks that each of the four Mine-tab rows starts its own screen when logged in and the login
 * screen otherwise. The same loop runs twice on a new MainActivity: pass 0 without login and pass
 * 1 after login. The rows and screens arrays pair up by index.
 */
package com.zenbetra.benben.store;

import static com.zenbetra.benben.store.Stores.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CheckOutListActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MarketTicketActivity;
import com.zenbetra.benben.activitys.MyDistributionActivity;
import com.zenbetra.benben.activitys.MyStoreHouseActivity;
import com.zenbetra.benben.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

/** The storehouse, delivery, market-ticket and ticket-check screens open from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Unlike the other tests, setUp does not log in, so pass 0 runs logged out; paths() is
        // given no path-reply pairs.
        server.setDispatcher(paths());
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void mineTabOpensTheScreensOrLogin() throws Exception {
        int[] rows = {R.id.rl_myWarehouse, R.id.rl_myDistribution, R.id.rl_market_ticket, R.id.rl_checkout_ticket};
        Class<?>[] screens = {MyStoreHouseActivity.class, MyDistributionActivity.class, MarketTicketActivity.class, CheckOutListActivity.class};
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                login();
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.ll_mine).performClick();
            // Idling lets the switch to the Mine tab finish before its rows are clicked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows.length; i++) {
                main.findViewById(rows[i]).performClick();
                next(main, pass == 0 ? LoginActivity.class : screens[i]);
            }
            // Confirms the login state each pass ran under, so pass 0 really covered the
            // logged-out case.
            assertEquals(pass == 1, UserCache.isLogin());
        }
    }
}
