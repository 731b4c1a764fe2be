/*
 * Exercises the order detail screen and the remainder-order list against the mock server. Replies
 * are registered per path, the activity is built with an order id extra, and the test waits for
 * the reply before clicking. Starts that follow a network call are awaited with startedAny, which
 * peeks so the intent stays queued for the assertions that consume it. Dialog confirmations go
 * through press. The replies prefixed with "!" are the cases the tests expect to surface as
 * failures.
 */
package com.zenbetra.benben.order;

import static com.zenbetra.benben.order.Orders.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.AllowanceOrderActivity;
import com.zenbetra.benben.activitys.CashActivity;
import com.zenbetra.benben.activitys.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** A group-buy order's detail (cancel, pay) and the remainder orders (cancel, pay, delete). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * Unpaid group-buy detail with one commodity. Its amount 12.5 is expected on screen as
     * "12.50", and the tests derive variants from it with String.replace.
     */
    static final String DETAIL = "{\"data\":{\"orderId\":\"o1\",\"orderNo\":\"NO-1\",\"groupBuyingName\":\"春季团\",\"groupBuyingId\":\"g1\","
            + "\"groupBuyingState\":\"ING\",\"payState\":\"DID_NO_PAY\",\"amount\":12.5,\"createTime\":\"2018-01-01 10:00:00\","
            + "\"list\":[{\"commodityName\":\"棉布\",\"buyNum\":1}]}}";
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

    /**
     * Polls with peek rather than get, so the started intent stays queued for the next
     * getNextStartedActivity.
     */
    private static Callable<Boolean> startedAny(final android.app.Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    @Test
    public void orderDetailShowsPaysAndCancels() throws Exception {
        // The cancel endpoint answers with an empty body; the test only needs the request and the
        // screen closing.
        server.setDispatcher(paths("/order/orderDetails", DETAIL, "/order/continueToPay", "{\"data\":{\"encryptionParameters\":\"enc-1\"}}",
                "/order/cancelOrder", ""));
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                intent(OrderDetailActivity.class, "BUNDLE_STR_KEY", "o1")).setup().get();
        assertTrue(waitFor(shows(activity, "NO-1")));
        assertNotNull(find(activity.getWindow().getDecorView(), "春季团"));
        assertNotNull(find(activity.getWindow().getDecorView(), "12.50"));
        assertNotNull(find(activity.getWindow().getDecorView(), "棉布"));
        assertTrue(activity.findViewById(R.id.tv_goto_pay).isShown());

        // Without a master order id, the plain continueToPay endpoint is used, and the cashier
        // gets both the order id and the encryption value.
        activity.findViewById(R.id.tv_goto_pay).performClick();
        assertTrue(waitFor(startedAny(activity)));
        Intent cash = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals("o1", cash.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("enc-1", cash.getStringExtra("BUNDLE_STR_NEW_KEY"));

        activity.findViewById(R.id.tv_cancel_order).performClick();
        // The confirmation names the order's group buy before anything is sent.
        assertTrue(waitFor(dialog("您要取消春季团订单？")));
        press(DialogAction.POSITIVE);
        assertTrue(waitFor(sent("/order/cancelOrder")));
        assertTrue(sentLine("/order/cancelOrder").contains("o1"));
        // After a confirmed cancel, the test waits for the detail screen to be finishing.
        assertTrue(waitFor(MallTest.finishingOf(activity)));
    }

    @Test
    public void unpaidOrderWithoutDeadlineShowsNoDeadlineOfTheOrderBefore() throws Exception {
        // The replace inserts expiredTime just ahead of amount, keeping the JSON valid, so this
        // first order has a deadline tip.
        server.setDispatcher(paths("/order/orderDetails", DETAIL.replace("\"amount\"", "\"expiredTime\":\"2018-01-05 10:00:00\",\"amount\"")));
        OrderDetailActivity first = Robolectric.buildActivity(OrderDetailActivity.class,
                intent(OrderDetailActivity.class, "BUNDLE_STR_KEY", "o1")).setup().get();
        assertTrue(waitFor(shows(first, "请在截团（01月05日 10:00）前完成支付")));
        // The next unpaid order has no deadline, so no deadline tip is shown for it.
        server.setDispatcher(paths("/order/orderDetails", DETAIL.replace("NO-1", "NO-2")));
        OrderDetailActivity second = Robolectric.buildActivity(OrderDetailActivity.class,
                intent(OrderDetailActivity.class, "BUNDLE_STR_KEY", "o2")).setup().get();
        // The second reply has no expiredTime, so the tip the first screen showed must not appear
        // here.
        assertTrue(waitFor(shows(second, "NO-2")));
        assertNull(find(second.getWindow().getDecorView(), "前完成支付"));
    }

    @Test
    public void orderDetailErrorsShowRetryAndMessage() throws Exception {
        // The master order id m1 passed below routes payment to the shopping-cart endpoint, whose
        // reply is marked as a failure carrying msgText.
        server.setDispatcher(paths("/order/orderDetails", DETAIL, "/order/continueToPayForShoppingCart", "!{\"msg\":\"x\",\"msgText\":\"订单已过期\"}"));
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                intent(OrderDetailActivity.class, "BUNDLE_STR_KEY", "o1", "BUNDLE_STR_NEW_KEY", "m1")).setup().get();
        assertTrue(waitFor(shows(activity, "NO-1")));
        // With a master order the shopping-cart payment is asked; its error message is shown.
        activity.findViewById(R.id.tv_goto_pay).performClick();
        assertTrue(waitFor(toast("订单已过期")));
        // A failed payment reply starts nothing, so the queue of started screens stays empty.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A detail reply marked as failed must leave the screen showing its load-failure text
        // instead of order data.
        server.setDispatcher(paths("/order/orderDetails", "!{}"));
        OrderDetailActivity failed = Robolectric.buildActivity(OrderDetailActivity.class,
                intent(OrderDetailActivity.class, "BUNDLE_STR_KEY", "o2")).setup().get();
        assertTrue(waitFor(shows(failed, "网络不给力，加载失败")));
    }

    @Test
    public void allowanceOrdersCancelPayDelete() throws Exception {
        // Without groupBuyingId the row stands for a remainder order, which this screen loads from
        // /order/list rather than the group-buy list path.
        String list = MyOrderActivityTest.LIST.replace("\"groupBuyingId\":\"g1\",", "");
        server.setDispatcher(paths("/order/list", list, "/order/cancelOrder", "", "/order/deleteOrder", "",
                "/order/continueToPay", "{\"data\":{\"encryptionParameters\":\"enc-2\"}}"));
        AllowanceOrderActivity activity = Robolectric.buildActivity(AllowanceOrderActivity.class,
                intent(AllowanceOrderActivity.class)).setup().get();
        assertTrue(waitFor(shows(activity, "NO-1")));
        // Like the group-buy list, the first request asks for every pay state.
        assertTrue(sentLine("/order/list").contains("payState=ALL"));

        activity.findViewById(R.id.ll_order_content).performClick();
        // Reading the detail intent here empties the queue, so the wait below only sees the
        // cashier started by the pay click.
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_goto_pay).performClick();
        assertTrue(waitFor(startedAny(activity)));
        assertEquals("enc-2", shadowOf(activity).getNextStartedActivity().getStringExtra("BUNDLE_STR_NEW_KEY"));

        activity.findViewById(R.id.tv_cancle).performClick();
        assertTrue(waitFor(dialog("您要取消春季团订单？")));
        press(DialogAction.POSITIVE);
        // A confirmed cancel on this screen is reported with a toast, and the screen stays open
        // for the delete step.
        assertTrue(waitFor(toast("订单已取消")));

        activity.findViewById(R.id.tv_delete).performClick();
        assertTrue(waitFor(dialog("确认删除订单?")));
        press(DialogAction.POSITIVE);
        assertTrue(waitFor(sent("/order/deleteOrder")));
        // The delete request carries the row's order id.
        assertTrue(sentLine("/order/deleteOrder").contains("o1"));
    }
}
