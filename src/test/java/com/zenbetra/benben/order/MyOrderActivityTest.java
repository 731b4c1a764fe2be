/*
 * Drives the group-buy order list screen against a local mock server. Each test registers replies
 * per request path, builds the activity with Robolectric and waits for the asynchronous reply to
 * render. It then clicks views and checks the requests sent and the screens started. setUp caches
 * a logged-in user before any screen is built, and tearDown stops the server, so each test starts
 * with a fresh server.
 */
package com.zenbetra.benben.order;

import static com.zenbetra.benben.order.Orders.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.AllowanceOrderActivity;
import com.zenbetra.benben.activitys.CashActivity;
import com.zenbetra.benben.activitys.MyOrderActivity;
import com.zenbetra.benben.activitys.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    /**
     * One-page reply holding a single unpaid order. OrderDetailTest reuses it, removing
     * groupBuyingId to get a remainder order.
     */
    static final String LIST = "{\"data\":{\"pageNo\":1,\"pageSize\":10,\"recordCnt\":1,\"list\":[{\"orderId\":\"o1\","
            + "\"orderNo\":\"NO-1\",\"groupName\":\"布艺社\",\"groupBuyingName\":\"春季团\",\"groupBuyingId\":\"g1\","
            + "\"groupBuyingState\":\"ING\",\"payState\":\"DID_NO_PAY\",\"amount\":12.5,\"commodityNum\":2}]}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // The user is cached before the activity is built, so the screen starts signed in.
        login();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void listsOrdersOpensDetailAndPays() throws Exception {
        server.setDispatcher(paths("/order/listAddMasterOrderId", LIST,
                "/order/continueToPay", "{\"data\":{\"encryptionParameters\":\"enc-1\"}}"));
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, intent(MyOrderActivity.class)).setup().get();
        assertTrue(waitFor(shows(activity, "春季团")));
        // The first list request asks for every pay state, not only unpaid ones.
        assertTrue(sentLine("/order/listAddMasterOrderId").contains("payState=ALL"));
        assertNotNull(find(activity.getWindow().getDecorView(), "布艺社"));

        activity.findViewById(R.id.ll_order_content).performClick();
        // getNextStartedActivity consumes the detail intent, so the later read sees only what the
        // pay click starts.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o1", detail.getStringExtra("BUNDLE_STR_KEY"));

        activity.findViewById(R.id.tv_goto_pay).performClick();
        // Payment goes through the server first, so the test waits for the request and then for
        // the cashier start. The encryptionParameters value from the reply becomes the cashier's
        // BUNDLE_STR_NEW_KEY extra.
        assertTrue(waitFor(sent("/order/continueToPay")));
        assertTrue(sentLine("/order/continueToPay").contains("orderId=o1"));
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // If the wait above timed out, this returns null and the class-name assertion fails.
        Intent cash = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals("enc-1", cash.getStringExtra("BUNDLE_STR_NEW_KEY"));
    }

    @Test
    public void searchNeedsTextAndSendsIt() throws Exception {
        server.setDispatcher(paths("/order/listAddMasterOrderId", LIST));
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, intent(MyOrderActivity.class)).setup().get();
        // Waiting for the first load keeps that request apart from the search request checked
        // below.
        assertTrue(waitFor(sent("/order/listAddMasterOrderId")));
        activity.findViewById(R.id.iv_right_search).performClick();
        // With the search field still empty, the tap only shows the prompt toast.
        activity.findViewById(R.id.tv_search).performClick();
        assertTrue(waitFor(toast("请输入搜索内容")));

        ((EditText) activity.findViewById(R.id.et_search)).setText("春季");
        activity.findViewById(R.id.tv_search).performClick();
        // The typed text is sent percent-encoded as UTF-8 in groupBuyingName.
        assertTrue(waitFor(sent("groupBuyingName=%E6%98%A5%E5%AD%A3")));

        // tv_other switches to the remainder-order list screen.
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals(AllowanceOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
