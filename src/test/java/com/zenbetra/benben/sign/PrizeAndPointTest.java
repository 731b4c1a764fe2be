/*
 * Drives the my-prizes and my-points screens against a mock API server, with a logged-in user set
 * up by login(). Each test installs replies per path, builds the activity and waits until the
 * answer is on screen. It then checks the request that was sent, the values shown and the screens
 * that taps start. A reply beginning with "!" leads a screen to its "点击重试" error view, as the
 * assertions after each one expect, and retry() then repeats the load against new replies that end
 * in the empty texts.
 */
package com.zenbetra.benben.sign;

import static com.zenbetra.benben.sign.Signs.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MallPointGoodsListActivity;
import com.zenbetra.benben.activitys.MyPointActivity;
import com.zenbetra.benben.activitys.MyPrizeRecordActivity;
import com.zenbetra.benben.activitys.MyStoreHouseActivity;
import com.zenbetra.benben.activitys.PointExplainActivity;
import com.zenbetra.benben.activitys.TaskListActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.view.SignPrizeNotifyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

/** My prizes (make-up cards and their records) and my points (total and monthly history). */
@RunWith(RobolectricTestRunner.class)
public class PrizeAndPointTest {
    /**
     * Two make-up card records, so the record adapter must end up holding exactly 2 items; the
     * first test waits for the row of the 2024-05-08 record.
     */
    static final String RECORDS = "{\"data\":{\"recordCnt\":2,\"pageNo\":1,\"pageSize\":10,\"list\":["
            + "{\"createTime\":\"2024-05-01\",\"useStatus\":1},{\"createTime\":\"2024-05-08\",\"useStatus\":0}]}}";
    /**
     * One month of point flow, with a total of 120, a monthly reward of 150 and one detail row for
     * the daily sign-in; the second test waits for each of these values.
     */
    static final String POINTS = "{\"data\":{\"recordCnt\":1,\"userPointData\":{\"sumPoint\":120,\"myPointFlowMonthList\":[{\"myPointFlowMonth\":\"2024年5月\","
            + "\"myPointReward\":150,\"myPointUse\":-30,\"myPointFlowMonthDetailsList\":[{\"names\":\"每日签到\",\"flowMoney\":5,\"createTime\":\"2024-05-02 08:00:00\"}]}]}}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        login();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void myPrizesShowCardsRecordsAndNotice() throws Exception {
        // The card count and the record list come from separate paths; the count of 2 must end up
        // in tv_repairCard_num.
        server.setDispatcher(paths("/sign/myAwardNum.do", "{\"data\":{\"signSupplementNum\":2}}", "/sign/supplementRecord.do", RECORDS));
        MyPrizeRecordActivity activity = Robolectric.buildActivity(MyPrizeRecordActivity.class).setup().get();
        assertTrue(waitFor(shows(activity, "2024-05-08,分享活动获得")));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_repairCard_num)).getText().toString());
        assertTrue(sentLine("/sign/supplementRecord.do").contains("pageNo=1&pageSize=10"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());

        // First visit: the prize notice leads to the warehouse and is not shown again.
        Dialog notice = ShadowDialog.getShownDialogs().get(0);
        assertTrue(notice instanceof SignPrizeNotifyDialog);
        // Closing the notice through its button starts the warehouse screen, which the next
        // assertion reads.
        notice.findViewById(R.id.btn_delete).performClick();
        assertEquals(MyStoreHouseActivity.class.getName(), next(activity));
        // This flag, set by closing the notice, is what keeps the notice away on the second visit
        // below.
        assertTrue(UserCache.isSignPrizeNotifyShown());
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals(TaskListActivity.class.getName(), next(activity));

        // Clears the recorded dialogs so the loop further down sees only the dialogs of the second
        // visit.
        ShadowDialog.reset();
        // A failing card count makes the screen show its retry view, while the flag set above
        // still holds.
        server.setDispatcher(paths("/sign/myAwardNum.do", "!{}", "/sign/supplementRecord.do", RECORDS));
        activity = Robolectric.buildActivity(MyPrizeRecordActivity.class).setup().get();
        assertTrue(waitFor(shows(activity, "点击重试")));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof SignPrizeNotifyDialog);
        }
        // Zero cards and an empty record page make the retried load show the empty text.
        server.setDispatcher(paths("/sign/myAwardNum.do", "{\"data\":{\"signSupplementNum\":0}}", "/sign/supplementRecord.do", "{\"data\":{\"pageNo\":1,\"list\":[]}}"));
        retry(activity);
        assertTrue(waitFor(shows(activity, "没有相关补签卡")));
    }

    @Test
    public void myPointsShowTotalMonthsAndLinks() throws Exception {
        server.setDispatcher(paths("/point/myPoint", POINTS));
        MyPointActivity activity = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        assertTrue(waitFor(shows(activity, "120")));
        // The points request is a POST with paging sent as pageNum=1 and pageSize=10, unlike the
        // pageNo naming that supplementRecord uses.
        assertEquals("POST /point/myPoint pageNum=1&pageSize=10", sentLine("/point/myPoint"));
        // Detail rows are bound only after a layout pass, which listShows runs on every poll.
        assertTrue(waitFor(listShows(activity, "每日签到")));
        assertNotNull(find(activity.getWindow().getDecorView(), "2024年5月"));
        assertNotNull(find(activity.getWindow().getDecorView(), "150"));
        activity.findViewById(R.id.tv_getGoods).performClick();
        assertEquals(MallPointGoodsListActivity.class.getName(), next(activity));
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals(PointExplainActivity.class.getName(), next(activity));
    }

    @Test
    public void myPointsErrorRetriesAndEmpty() throws Exception {
        // The error reply, followed by a retry that returns a zero total and no records, walks the
        // screen through its error state and then its empty state.
        server.setDispatcher(paths("/point/myPoint", "!{}"));
        MyPointActivity activity = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        assertTrue(waitFor(shows(activity, "点击重试")));
        server.setDispatcher(paths("/point/myPoint", "{\"data\":{\"recordCnt\":0,\"userPointData\":{\"sumPoint\":0}}}"));
        retry(activity);
        assertTrue(waitFor(shows(activity, "没有相关积分记录")));
    }
}
