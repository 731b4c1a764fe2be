/*
 * Drives the interest picker against a mock server. Five interests are served and three are
 * tapped, so saving is refused with a toast. A fourth tap lets the save go through and the screen
 * finish, and the recorded requests show the ids of the tapped rows.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.SelectInterestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SelectInterestActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void chooseAtLeastFourAndSave() throws Exception {
        // Builds five items with ids 1 to 5 and names ending in the same number.
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            // The comma goes only before items after the first, so the joined list stays valid
            // JSON.
            list.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"classificationName\":\"兴趣").append(i).append("\"}");
        }
        Ui.serve(server, "/user/preference/list.do", "{\"data\":{\"list\":[" + list + "]}}", "/user/preference/add.do", "");
        SelectInterestActivity activity = Robolectric.buildActivity(SelectInterestActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The list arrives asynchronously, and waitCount also lays the grid out; without that
        // layout getChildAt would find no rows to tap.
        Ui.waitCount(grid, 5);
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Rows 0 to 2 are ids 1 to 3, one short of the four the screen requires.
            grid.getChildAt(i).findViewById(R.id.iv_interest).performClick();
        }
        Ui.click(activity, R.id.tv_ok);
        assertEquals("至少选择4项", ShadowToast.getTextOfLatestToast());
        // Row 4 is id 5, so the saved set becomes 1, 2, 3 and 5.
        grid.getChildAt(4).findViewById(R.id.iv_interest).performClick();
        Ui.click(activity, R.id.tv_ok);
        Ui.waitFinished(activity);
        assertTrue(activity.isFinishing());
        // The list request has an empty body, so nothing follows its space. The chosen ids arrive
        // form-encoded, with each comma written as %2C.
        assertEquals("/user/preference/list.do \n/user/preference/add.do preferences=1%2C2%2C3%2C5\n", Ui.sent(server));
    }
}
