/*
 * Robolectric tests for SaveWorryCarConfirmActivity, started with the cart items from
 * ShopCarActivityTest.CART and served by MallTest's mock server. The first test loads the
 * available coupons and picks one through UseCouponTeamBuyActivity. It then submits the order and
 * checks that the order id and key reach CashSaveWorryActivity. The second test makes the order
 * request fail for low stock and expects a toast and the screen to close. open waits for the
 * coupon request before a test asserts anything.
 */
package com.zenbetra.benben.mall;

import com.zenbetra.benben.Screens;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CashSaveWorryActivity;
import com.zenbetra.benben.activitys.SaveWorryCarConfirmActivity;
import com.zenbetra.benben.activitys.UseCouponTeamBuyActivity;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {
    /**
     * Two type-1 coupons, one needing 10 to cut 5 and one needing 1000 to cut 100, with start and
     * expiry times placed far apart. For an order total of 55.00 only the first reaches its limit,
     * so the picker lists one coupon.
     */
    static final String COUPONS = "{\"data\":{\"totalCount\":2,\"list\":["
            + "{\"goodsCoupon\":{\"couponName\":\"满10减5\",\"couponType\":1,\"limitMoney\":10,\"reductionMoney\":5,\"startTime\":\"2000-01-01 00:00:00\",\"expireTime\":\"2999-01-01 00:00:00\"},\"goodsCouponUser\":{\"id\":\"cu1\",\"useState\":1}},"
            + "{\"goodsCoupon\":{\"couponName\":\"满1000减100\",\"couponType\":1,\"limitMoney\":1000,\"reductionMoney\":100,\"startTime\":\"2000-01-01 00:00:00\",\"expireTime\":\"2999-01-01 00:00:00\"},\"goodsCouponUser\":{\"id\":\"cu2\",\"useState\":1}}]}}";
    /**
     * The order id o1 and encryptionParameters key1 are checked in the extras of the payment
     * screen. GoodsActivityTest reuses this body for its own payment request.
     */
    static final String ORDER = "{\"data\":{\"orderId\":\"o1\",\"encryptionParameters\":\"key1\",\"practicalPrice\":\"50.00\",\"expiredTime\":\"900\"}}";

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The cart items go in as an ArrayList under BUNDLE_OBJ, and setup runs the activity through
     * create, start and resume. Waiting for the first request makes sure the coupon load has been
     * sent before the test continues.
     */
    private SaveWorryCarConfirmActivity open(MockWebServer server) throws Exception {
        MyShoppingCartResult cart = new Gson().fromJson(ShopCarActivityTest.CART, MyShoppingCartResult.class);
        SaveWorryCarConfirmActivity activity = Robolectric.buildActivity(SaveWorryCarConfirmActivity.class,
                new Intent().putExtra("BUNDLE_OBJ", new ArrayList<>(cart.data))).setup().get();
        MallTest.waitRequests(server, 1);
        return activity;
    }

    @Test
    public void confirmWithCouponThenPay() throws Exception {
        final MockWebServer server = MallTest.serve(MallTest.replies("/shoppingCart/AvailableCoupons.do", COUPONS,
                "/shoppingCart/shoppingCartToMakeOrder", ORDER));
        final SaveWorryCarConfirmActivity activity = open(server);
        MallTest.request(server, "/shoppingCart/AvailableCoupons.do");
        // The screen's list holds one row, and the order price before any coupon is 55.00.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("55.00", text(activity, R.id.tv_order_price));
        assertEquals("可使用优惠券", text(activity, R.id.tv_coupon_price));

        // pick the coupon: only the one the order reaches is offered
        activity.findViewById(R.id.ll_coupon).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started with request code 800, and the result is sent back under that
        // code.
        assertEquals(800, forResult.requestCode);
        // The picker is built from the captured intent, so it sees the same extras the
        // confirmation screen sent.
        UseCouponTeamBuyActivity picker = Robolectric.buildActivity(UseCouponTeamBuyActivity.class, forResult.intent).setup().get();
        RecyclerView coupons = (RecyclerView) picker.findViewById(R.id.recyclerView);
        assertEquals(1, coupons.getAdapter().getItemCount());
        MallTest.row(coupons, 0).findViewById(R.id.iv_check).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The picked coupon comes back as its user-coupon id cu1, not its name.
        assertEquals("cu1", result.getStringExtra("BUNDLE_STR_KEY"));
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        // After the coupon, the discount shows as ¥5.00 and the total drops from 55.00 to 50.00.
        assertEquals("¥5.00", text(activity, R.id.tv_coupon_price));
        assertEquals("¥ 50.00", text(activity, R.id.tv_total_price));

        shadowOf(activity).getNextStartedActivity(); // the coupon picker
        activity.findViewById(R.id.tv_commit_order).performClick();
        final Intent[] next = new Intent[1];
        // The order request is asynchronous, so the test polls until the payment screen has been
        // started and keeps that intent.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        // The form body is URL-decoded before matching. It must carry coupon=cu1, the cart item id
        // quoted as JSON, and the group-buy id gb1.
        String body = URLDecoder.decode(MallTest.request(server, "/shoppingCart/shoppingCartToMakeOrder").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("coupon=cu1") && body.contains("\"i1\"") && body.contains("gb1"));
        assertEquals(CashSaveWorryActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("key1", next[0].getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("o1", next[0].getStringExtra("BUNDLE_STR_NEW_KEY3"));
    }

    @Test
    public void understockClosesTheConfirmation() throws Exception {
        // An empty coupon list, and an order reply carrying msg "Goods Understock" with a msgText.
        MockWebServer server = MallTest.serve(MallTest.replies("/shoppingCart/AvailableCoupons.do", "{\"data\":{\"list\":[]}}",
                "/shoppingCart/shoppingCartToMakeOrder", "!{\"msg\":\"Goods Understock\",\"msgText\":\"库存不足\"}"));
        final SaveWorryCarConfirmActivity activity = open(server);
        // With no coupons the coupon line shows the no-coupon text right after loading.
        assertEquals("无可用优惠券", text(activity, R.id.tv_coupon_price));
        activity.findViewById(R.id.tv_commit_order).performClick();
        // The failure arrives asynchronously, so the test waits until the activity is finishing
        // and then expects the msgText from the reply as the latest toast.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
