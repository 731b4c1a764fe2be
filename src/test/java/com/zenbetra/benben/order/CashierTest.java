/*
 * Robolectric tests of five cashier screens: group buy, save-worry, postage, ticket and mall. Each
 * test maps paths to canned replies on the mock server, builds a cashier from intent extras,
 * checks the amount and details shown, then runs payByWeChat followed by giveUp. That order
 * matters, because giveUp presses back on the activity that the pay step leaves open and unpaid.
 * What happens after giving up differs by screen: two of them open MyOrderActivity, the others
 * finish.
 */
package com.zenbetra.benben.order;

import static com.zenbetra.benben.order.Orders.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CashActivity;
import com.zenbetra.benben.activitys.CashMallActivity;
import com.zenbetra.benben.activitys.CashPostageActivity;
import com.zenbetra.benben.activitys.CashSaveWorryActivity;
import com.zenbetra.benben.activitys.CashTicketActivity;
import com.zenbetra.benben.activitys.MyOrderActivity;
import com.zenbetra.benben.activitys.PaySuccessSaveWorryActivity;
import com.zenbetra.benben.activitys.ShopCarActivity;
import com.zenbetra.benben.network.model.resp.ticket.SubmitTicketResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The cashiers: amount shown, WeChat pay (not installed here) and the trade query after it, Alipay, give up. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    /**
     * tradeOrderNo T9 comes back later as cashierNo in the trade query. bodyInfo is a JSON string
     * nested inside JSON, so its quotes are escaped twice: once for Java and once for the outer
     * JSON.
     */
    static final String PAY = "{\"data\":{\"tradeOrderNo\":\"T9\",\"bodyInfo\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p\\\","
            + "\\\"prepayid\\\":\\\"pp\\\",\\\"noncestr\\\":\\\"n\\\",\\\"timestamp\\\":\\\"1\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"s\\\"}\"}}";
    /**
     * WAIT_BUYER_PAY is the status that keeps the order unpaid, so after the trade query the
     * cashier must neither finish nor start another screen.
     */
    static final String UNPAID = "{\"data\":{\"tradeStatus\":\"WAIT_BUYER_PAY\",\"orderNo\":\"NO-1\"}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        login();
    }

    @After
    public void tearDown() throws Exception {
        // Removes any RxJava scheduler hooks a test installed, such as the one behind the
        // TestScheduler, so they do not affect later tests.
        RxJavaHooks.reset();
        ApiServer.stop(server);
    }

    /** Pays by WeChat, which is not installed, then comes back: the trade query runs and the order stays unpaid. */
    private void payByWeChat(ActivityController<? extends Activity> controller, String payKey) throws Exception {
        Activity activity = controller.get();
        // The test advances this clock by hand to make the delayed trade query fire without real
        // waiting.
        TestScheduler clock = clock();
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.rg_pay_group);
        // Child 1 of the pay group is the option whose request carries payType=WEIXIN_PAY.
        group.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        // WeChat is not installed in the Robolectric package manager, so a dialog mentioning 微信 is
        // expected instead of a hand-off to the app.
        assertTrue(waitFor(dialog("微信")));
        String pay = sentLine("/cashier/appPayMoney.html");
        // The request body is the assertion message, so a failure prints what was actually sent;
        // encryptionStr must be the key passed in the cashier's intent.
        assertTrue(pay, pay.contains("payType=WEIXIN_PAY") && pay.contains("encryptionStr=" + payKey));

        // Pausing and resuming imitates a return from the pay app, which is what triggers the
        // trade query.
        controller.pause().resume();
        final TestScheduler c = clock;
        // Each poll moves the clock 5 seconds forward and then checks for a tradeInfo request, so
        // a query scheduled after a delay still shows up.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                c.advanceTimeBy(5, TimeUnit.SECONDS);
                return sentLine("/cashier/tradeInfo.html") != null;
            }
        }));
        assertTrue(sentLine("/cashier/tradeInfo.html").contains("cashierNo=T9"));
        // Leaves time for the UNPAID reply to be handled before checking that the activity stayed
        // open and started nothing.
        idle(3000);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Back asks first; 放弃支付 leaves. */
    private void giveUp(Activity activity) throws Exception {
        activity.onBackPressed();
        // Back shows a confirmation first, and the activity must still be alive while it is up.
        assertTrue(waitFor(dialog("您要放弃支付吗?")));
        assertFalse(activity.isFinishing());
        // The negative button is the 放弃支付 choice that leaves the cashier.
        press(DialogAction.NEGATIVE);
    }

    @Test
    public void groupBuyCashier() throws Exception {
        // The amount 66.5 must be shown as 66.50. expiredTime must be shown as 02月01日 15:20,
        // without the year or seconds.
        server.setDispatcher(paths("/order/orderDetails", "{\"data\":{\"orderId\":\"o1\",\"amount\":66.5,\"totalManualFee\":2,"
                        + "\"expiredTime\":\"2018-02-01 15:20:15\",\"list\":[{\"commodityName\":\"棉布\",\"buyNum\":1}]}}",
                "/cashier/appPayMoney.html", PAY, "/cashier/tradeInfo.html", UNPAID));
        // BUNDLE_STR_KEY carries the order id o1, which the details request must contain;
        // BUNDLE_STR_NEW_KEY carries K1, which payByWeChat expects as encryptionStr.
        ActivityController<CashActivity> controller = Robolectric.buildActivity(CashActivity.class,
                intent(CashActivity.class, "BUNDLE_STR_KEY", "o1", "BUNDLE_STR_NEW_KEY", "K1")).setup();
        CashActivity activity = controller.get();
        assertTrue(waitFor(shows(activity, "66.50")));
        assertTrue(sentLine("/order/orderDetails").contains("o1"));
        assertNotNull(find(activity.getWindow().getDecorView(), "02月01日 15:20"));
        assertNotNull(find(activity.getWindow().getDecorView(), "棉布"));

        // With the default selection, paying first brings up a dialog mentioning 支付宝, since that
        // app is not installed either; the WeChat attempt follows on the same screen.
        activity.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(dialog("支付宝")));

        payByWeChat(controller, "K1");
        giveUp(activity);
        // Giving up on a group-buy cashier opens the order list rather than just closing.
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayPageIsNotCoveredByPayingProgress() throws Exception {
        // with Alipay installed its pay page opens and the "支付中..." progress goes away
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering Alipay's package name makes the app count as installed for this test only.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        // This pay reply carries a redirectUrl instead of bodyInfo.
        server.setDispatcher(paths("/order/orderDetails", "{\"data\":{\"orderId\":\"o1\",\"amount\":66.5,\"list\":[]}}",
                "/cashier/appPayMoney.html", "{\"data\":{\"tradeOrderNo\":\"T9\",\"redirectUrl\":\"http://pay.example/h5\"}}"));
        CashActivity activity = Robolectric.buildActivity(CashActivity.class,
                intent(CashActivity.class, "BUNDLE_STR_KEY", "o1", "BUNDLE_STR_NEW_KEY", "K1")).setup().get();
        assertTrue(waitFor(shows(activity, "66.50")));
        activity.findViewById(R.id.btn_pay).performClick();
        // The check passes once no ProgressDialog that has been shown is still showing.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown instanceof ProgressDialog && shown.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        }));
        // Alipay is the default method, so its pay type is the one sent.
        assertTrue(sentLine("/cashier/appPayMoney.html").contains("payType=ALI_PAY"));
    }

    @Test
    public void saveWorryCashierAndSuccessPage() throws Exception {
        // No order-detail path is needed, because the save-worry cashier takes its amount and
        // expiry from the intent extras.
        server.setDispatcher(paths("/cashier/appPayMoney.html", PAY, "/cashier/tradeInfo.html", UNPAID));
        ActivityController<CashSaveWorryActivity> controller = Robolectric.buildActivity(CashSaveWorryActivity.class,
                intent(CashSaveWorryActivity.class, "BUNDLE_STR_KEY", "K2", "BUNDLE_STR_NEW_KEY", "88.5",
                        "BUNDLE_STR_NEW_KEY2", "2018-02-01 15:20:15", "BUNDLE_STR_NEW_KEY3", "m1")).setup();
        CashSaveWorryActivity activity = controller.get();
        // The extra "88.5" must be shown with two decimals.
        assertNotNull(find(activity.getWindow().getDecorView(), "88.50"));
        payByWeChat(controller, "K2");
        giveUp(activity);
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The success page gets NO-1, the orderNo from UNPAID, and needs no server reply.
        PaySuccessSaveWorryActivity success = Robolectric.buildActivity(PaySuccessSaveWorryActivity.class,
                intent(PaySuccessSaveWorryActivity.class, "BUNDLE_STR_KEY", "NO-1")).setup().get();
        success.findViewById(R.id.tv_look_order).performClick();
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        success.onBackPressed();
        Intent back = shadowOf(success).getNextStartedActivity();
        assertEquals(ShopCarActivity.class.getName(), back.getComponent().getClassName());
        // Back from the success page returns to the cart with FLAG_ACTIVITY_CLEAR_TOP set; the bit
        // test accepts other flags alongside it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void postageCashier() throws Exception {
        server.setDispatcher(paths("/cashier/appPayMoney.html", PAY, "/cashier/tradeInfo.html", UNPAID));
        // Here the extras come in a different order: pay key, expiry, then the amount "12", which
        // must be shown as 12.00.
        ActivityController<CashPostageActivity> controller = Robolectric.buildActivity(CashPostageActivity.class,
                intent(CashPostageActivity.class, "BUNDLE_STR_KEY", "K3", "BUNDLE_STR_NEW_KEY", "2018-02-01 15:20:15",
                        "BUNDLE_STR_NEW_KEY2", "12")).setup();
        CashPostageActivity activity = controller.get();
        assertNotNull(find(activity.getWindow().getDecorView(), "12.00"));
        payByWeChat(controller, "K3");
        giveUp(activity);
        // Giving up on the postage cashier finishes it instead of opening the order list.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ticketCashier() throws Exception {
        server.setDispatcher(paths("/cashier/appPayMoney.html", PAY, "/cashier/tradeInfo.html", UNPAID));
        SubmitTicketResult.DataBean ticket = new SubmitTicketResult.DataBean();
        ticket.marketName = "春日集市";
        ticket.skuName = "早";
        ticket.num = 2;
        ticket.money = 30;
        ticket.failureTime = "2018-02-01 15:20:15";
        // The ticket bean itself carries the pay key, and money 30 must be shown as 30.00.
        ticket.encryptionStr = "K4";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.application, CashTicketActivity.class);
        Bundle bundle = new Bundle();
        // The whole ticket is passed as a Serializable under BUNDLE_OBJ instead of as separate
        // string extras.
        bundle.putSerializable("BUNDLE_OBJ", ticket);
        intent.putExtras(bundle);
        ActivityController<CashTicketActivity> controller = Robolectric.buildActivity(CashTicketActivity.class, intent).setup();
        CashTicketActivity activity = controller.get();
        assertTrue(waitFor(shows(activity, "春日集市")));
        assertNotNull(find(activity.getWindow().getDecorView(), "30.00"));
        payByWeChat(controller, "K4");
        giveUp(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mallCashier() throws Exception {
        // The mall cashier loads from its own details path; orderPracticalPrice 99 must be shown
        // as 99.00.
        server.setDispatcher(paths("/mall/order/getOrderDetails.do", "{\"data\":{\"expireTime\":\"2018-02-01 15:20:15\","
                        + "\"order\":{\"id\":\"b1\",\"orderPracticalPrice\":99},\"details\":[{\"goodsName\":\"手账本\",\"goodsNum\":1,\"goodsPrice\":99}]}}",
                "/cashier/appPayMoney.html", PAY, "/cashier/tradeInfo.html", UNPAID));
        ActivityController<CashMallActivity> controller = Robolectric.buildActivity(CashMallActivity.class,
                intent(CashMallActivity.class, "BUNDLE_STR_KEY", "b1", "BUNDLE_STR_NEW_KEY", "K5")).setup();
        CashMallActivity activity = controller.get();
        assertTrue(waitFor(shows(activity, "99.00")));
        assertTrue(sentLine("/mall/order/getOrderDetails.do").contains("b1"));
        assertNotNull(find(activity.getWindow().getDecorView(), "手账本"));
        payByWeChat(controller, "K5");
        giveUp(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cashierLoadErrorShowsRetry() throws Exception {
        // A reply starting with ! follows the convention seen in NewsTests, where it means a 400
        // reply carrying the rest as body, so the detail load fails.
        server.setDispatcher(paths("/order/orderDetails", "!{\"msg\":\"x\",\"msgText\":\"订单不存在\"}"));
        CashActivity activity = Robolectric.buildActivity(CashActivity.class,
                intent(CashActivity.class, "BUNDLE_STR_KEY", "o1", "BUNDLE_STR_NEW_KEY", "K1")).setup().get();
        assertTrue(waitFor(shows(activity, "网络不给力，加载失败")));
        // find returns the retry view, which must exist for this click not to throw.
        find(activity.getWindow().getDecorView(), "点击重试").performClick();
        // Waits until seen holds two entries after the retry click.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seen.size() == 2;
            }
        }));
    }
}
