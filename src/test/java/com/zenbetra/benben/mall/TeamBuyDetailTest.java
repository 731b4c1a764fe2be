/*
 * Robolectric tests for the group detail screen, with each test serving canned JSON replies per
 * request path from a MockWebServer through the MallTest helpers. Each test opens the activity
 * with a group id and waits for the requests it makes on start-up. The tests then click through
 * the group's buys, joining, leaving and paying for surplus stock, and check the requests sent,
 * the toasts and the activities started. The logged-in flag in UserCache is set before the clicks
 * that depend on it, so the order of those calls matters.
 */
package com.zenbetra.benben.mall;

import com.zenbetra.benben.Screens;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CashActivity;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.TagGoodsActivity;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.view.QuantityView;
import com.zenbetra.benben.view.TopIndicator;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MyOrderActivity;
import com.zenbetra.benben.activitys.PastTeamBuyActivity;
import com.zenbetra.benben.activitys.TeamBuyDetailActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.group.GetGroupDetailResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamBuyDetailTest {
    /**
     * Group-buy list reply with a single record, gb1. The detail screen loads it alongside the
     * group detail, so its adapter holds one data row.
     */
    static final String BUYS = "{\"data\":{\"pageNo\":1,\"pageSize\":10,\"recordCnt\":1,\"list\":[{\"id\":\"gb1\",\"title\":\"春季团\",\"state\":\"ING\"}]}}";

    /**
     * Builds the reply map for one detail screen, with the group detail reply shaped by joinStatus
     * and orderSign. The join and exit endpoints get empty bodies. Callers may add further paths
     * to the returned map before serving it, as the stock test does.
     */
    private Map<String, String> replies(int joinStatus, int orderSign) {
        return MallTest.replies("/group/getGroupDetail.do", "{\"data\":{\"joinStatus\":" + joinStatus + ",\"orderSign\":" + orderSign
                        + ",\"group\":{\"id\":7,\"name\":\"布艺团\",\"city\":\"杭州\",\"notice\":\"欢迎\",\"userId\":\"u9\"}}}",
                "/groupBuying/list", BUYS, "/group/joinGroup.do", "", "/group/exitGroup.do", "");
    }

    /**
     * Start-up sends two requests, the group detail and the group-buy list. Waiting for both keeps
     * later assertions from reading views before the replies have been bound.
     */
    private TeamBuyDetailActivity open(MockWebServer server, Intent intent) throws Exception {
        TeamBuyDetailActivity activity = Robolectric.buildActivity(TeamBuyDetailActivity.class, intent).setup().get();
        MallTest.waitRequests(server, 2);
        return activity;
    }

    @Test
    public void groupShowsItsGroupBuysAndJoins() throws Exception {
        MockWebServer server = MallTest.serve(replies(0, 0));
        TeamBuyDetailActivity activity = open(server, new Intent().putExtra("BUNDLE_STR_KEY", "7"));
        // The id given as the BUNDLE_STR_KEY extra, "7", must reach the detail request as the
        // groupId query parameter.
        assertTrue(MallTest.request(server, "/group/getGroupDetail.do").getPath().contains("groupId=7"));
        assertEquals("布艺团", CartCheckoutTest.text(activity, R.id.tv_title));
        // Built from the reply's city and group id: 杭州 and 7 give "杭州 | ID：7".
        assertEquals("杭州 | ID：7", CartCheckoutTest.text(activity, R.id.tv_brand_desc));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.team_recyclerView);
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // Row 0 is the single group buy gb1, so clicking it should start GoodsActivity with that
        // id.
        MallTest.row(list, 0).performClick();
        TeamBuyListsTest.assertOpened(activity, GoodsActivity.class, "gb1");
        // Row 1 lies past the one data row. The test expects the "look before" button there, and
        // it opens past buys for the whole group.
        MallTest.row(list, 1).findViewById(R.id.tv_look_before).performClick();
        Intent past = shadowOf(activity).getNextStartedActivity();
        assertEquals(PastTeamBuyActivity.class.getName(), past.getComponent().getClassName());
        // The past-buys screen receives the group bean itself as a serializable extra, not just
        // its id, so its id must still be 7.
        assertEquals(7, ((GetGroupDetailResult.DataBean.GroupBean) past.getSerializableExtra("BUNDLE_OBJ")).id);

        // Logged out, the join button only sends the user to login. No join request is made, so
        // the request count stays at two.
        UserCache.setLoggedIn(false);
        activity.findViewById(R.id.btnAddGroup).performClick();
        TeamBuyListsTest.assertOpened(activity, LoginActivity.class, null);
        UserCache.setLoggedIn(true);
        activity.findViewById(R.id.btnAddGroup).performClick();
        // Once logged in, the click sends the third request, the join call, whose body must carry
        // the group id.
        MallTest.waitRequests(server, 3);
        assertTrue(MallTest.request(server, "/group/joinGroup.do").getBody().readUtf8().contains("7"));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // A successful join hides the join button and shows the exit button instead.
        assertEquals(View.GONE, activity.findViewById(R.id.btnAddGroup).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgbtn_exit_group).getVisibility());
    }

    @Test
    public void leavingAskesFirstAndIsBlockedByUnfinishedOrders() throws Exception {
        // Login is set before opening because leaving is only reached through the exit button,
        // which a joinStatus of 1 shows at start-up.
        UserCache.setLoggedIn(true);
        MockWebServer server = MallTest.serve(replies(1, 0));
        // Opens through a deep link rather than an extra, so the group id must also be read from
        // the groupId query parameter of the URI.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("benben://group?groupId=7")).setClass(RuntimeEnvironment.application, TeamBuyDetailActivity.class);
        TeamBuyDetailActivity activity = open(server, link);
        // Exit asks for confirmation first. The exit request is only sent once the dialog's
        // positive button is pressed.
        activity.findViewById(R.id.imgbtn_exit_group).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MallTest.waitRequests(server, 3);
        assertTrue(MallTest.request(server, "/group/exitGroup.do").getBody().readUtf8().contains("7"));
        assertEquals("退团成功", ShadowToast.getTextOfLatestToast());
        // After leaving, the join button is visible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAddGroup).getVisibility());

        // With orderSign 1 the group has unfinished orders. The same confirm now starts the user's
        // order list instead of sending an exit request.
        server = MallTest.serve(replies(1, 1));
        activity = open(server, new Intent().putExtra("BUNDLE_STR_KEY", "7"));
        activity.findViewById(R.id.imgbtn_exit_group).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TeamBuyListsTest.assertOpened(activity, MyOrderActivity.class, null);
    }

    @Test
    public void surplusStockIsNotedOrPaid() throws Exception {
        UserCache.setLoggedIn(true);
        Map<String, String> replies = replies(1, 0);
        // One stock item, s1, with stock 5, so a quantity of 2 is in range.
        replies.put("/groupBuying/stock/commodity", "{\"data\":{\"list\":[{\"id\":\"s1\",\"name\":\"余布\",\"price\":10,\"type\":\"ENTIRETY\",\"stock\":5}]}}");
        replies.put("/order/toPay2", CartCheckoutTest.ORDER);
        final MockWebServer server = MallTest.serve(replies);
        final TeamBuyDetailActivity activity = open(server, new Intent().putExtra("BUNDLE_STR_KEY", "7"));
        ((TopIndicator) activity.findViewById(R.id.topIndicator)).setTabsDisplay(1);
        MallTest.waitRequests(server, 3);
        MallTest.request(server, "/groupBuying/stock/commodity");
        activity.findViewById(R.id.tv_goto_pay).performClick();
        // No quantity has been set yet, so paying only toasts and opens nothing.
        assertEquals("请选择商品后在支付", ShadowToast.getTextOfLatestToast());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.team_recyclerView);
        ((QuantityView) MallTest.row(list, 0).findViewById(R.id.quantityView_default)).setQuantity(2, true);
        activity.findViewById(R.id.tv_goto_pay).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您需要备注标或者轴吗？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent tag = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagGoodsActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("布艺团", tag.getStringExtra("BUNDLE_STR_NEW_KEY"));
        // The chosen items travel as a list of order detail beans. The first one carries the
        // quantity set above, 2.
        assertEquals(2, ((java.util.ArrayList<OrderDetailResult.DataBean.ListBean>) tag.getSerializableExtra("BUNDLE_OBJ")).get(0).buyNum);

        // A new pay click opens the dialog again, and this time the negative button goes straight
        // to payment.
        activity.findViewById(R.id.tv_goto_pay).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The pay request is asynchronous, so the test polls until an activity has been started.
        // Peeking leaves it in the queue for the check below.
        Screens.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // The toPay2 body must name the chosen stock item s1.
        assertTrue(MallTest.request(server, "/order/toPay2").getBody().readUtf8().contains("s1"));
        assertEquals(CashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
