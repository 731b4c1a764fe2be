/*
 * Robolectric tests of the coupon screens. They cover listing my coupons and redeeming a code,
 * clearing used or expired coupons, and picking a coupon for a mall order. The first three tests
 * point the mock server at canned coupon replies and drive the screens through clicks and dialogs.
 * The picker test needs no server: it gets its list parsed from COUPONS through the intent.
 */
package com.zenbetra.benben.order;

import static com.zenbetra.benben.order.Orders.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.InvalidCouponActivity;
import com.zenbetra.benben.activitys.MyCouponActivity;
import com.zenbetra.benben.activitys.UseCouponActivity;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/** My coupons and redeeming a code, the used/expired coupons, picking a coupon for a mall order. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * Both coupons have useState 1; the invalid-coupon test swaps this for 2, and the picker test
     * deserializes this same text.
     */
    static final String COUPONS = "{\"data\":{\"totalCount\":2,\"list\":["
            + "{\"goodsCoupon\":{\"couponName\":\"满50减5\",\"reductionMoney\":5,\"limitMoney\":50,\"couponType\":1},\"goodsCouponUser\":{\"id\":\"cu5\",\"useState\":1}},"
            + "{\"goodsCoupon\":{\"couponName\":\"满100减20\",\"reductionMoney\":20,\"limitMoney\":100,\"couponType\":1},\"goodsCouponUser\":{\"id\":\"cu20\",\"useState\":1}}]}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Each test here runs as a logged-in user.
        login();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void myCouponsListAndRedeem() throws Exception {
        server.setDispatcher(paths("/mall/coupon/list.do", COUPONS, "/mall/coupon/couponExchange.do", "{\"data\":true}"));
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class, intent(MyCouponActivity.class)).setup().get();
        assertTrue(waitFor(shows(activity, "满100减20")));
        assertNotNull(find(activity.getWindow().getDecorView(), "满50减5"));

        activity.findViewById(R.id.tv_exchange).performClick();
        // An empty code is refused locally with a toast.
        assertTrue(waitFor(toast("兑换码不能为空")));
        // No request line containing couponExchange may have been sent by the empty attempt.
        assertNull(sentLine("couponExchange"));

        ((EditText) activity.findViewById(R.id.et_input)).setText(" ABC123 ");
        activity.findViewById(R.id.tv_exchange).performClick();
        assertTrue(waitFor(toast("兑换成功")));
        // The code is sent surrounded by spaces and must appear in the exchange request; after
        // success the input is cleared.
        assertTrue(sentLine("/mall/coupon/couponExchange.do").contains("ABC123"));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());

        // tv_other opens the used and expired coupon list.
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals(InvalidCouponActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redeemErrorShowsServerMessage() throws Exception {
        // The failing exchange reply's msgText is what the toast must show.
        server.setDispatcher(paths("/mall/coupon/list.do", COUPONS, "/mall/coupon/couponExchange.do", "!{\"msg\":\"x\",\"msgText\":\"兑换码无效\"}"));
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class, intent(MyCouponActivity.class)).setup().get();
        assertTrue(waitFor(shows(activity, "满50减5")));
        ((EditText) activity.findViewById(R.id.et_input)).setText("BAD");
        activity.findViewById(R.id.tv_exchange).performClick();
        assertTrue(waitFor(toast("兑换码无效")));
    }

    @Test
    public void invalidCouponsClearAll() throws Exception {
        // Changing every useState to 2 turns both coupons into entries for the invalid-coupon
        // list.
        server.setDispatcher(paths("/mall/coupon/list.do", COUPONS.replace("\"useState\":1", "\"useState\":2"),
                "/mall/coupon/deleteCoupon.do", "{\"data\":true}"));
        InvalidCouponActivity activity = Robolectric.buildActivity(InvalidCouponActivity.class, intent(InvalidCouponActivity.class)).setup().get();
        assertTrue(waitFor(shows(activity, "满100减20")));
        activity.findViewById(R.id.tv_other).performClick();
        assertTrue(waitFor(dialog("确认要清空失效记录?")));
        // The positive button confirms clearing, which sends the delete request.
        press(DialogAction.POSITIVE);
        assertTrue(waitFor(sent("/mall/coupon/deleteCoupon.do")));
        // After clearing, the empty-list text replaces the rows.
        assertTrue(waitFor(shows(activity, "没有相关优惠券")));
        assertNull(find(activity.getWindow().getDecorView(), "满100减20"));
    }

    @Test
    public void useCouponReturnsThePick() throws Exception {
        Bundle bundle = new Bundle();
        // The order amount is 60, and index 0 is the coupon picked on entry.
        bundle.putDouble("BUNDLE_STR_KEY", 60);
        bundle.putInt("BUNDLE_STR_NEW_KEY", 0);
        bundle.putSerializable("BUNDLE_OBJ", GsonUtil.fromJsonOrNull(COUPONS, CouponListResult.class));
        Intent intent = new Intent(RuntimeEnvironment.application, UseCouponActivity.class).putExtras(bundle);
        UseCouponActivity activity = Robolectric.buildActivity(UseCouponActivity.class, intent).setup().get();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Confirming returns the current pick: id cu5, reduction 5.0 and its index 0 in the list.
        activity.findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("cu5", result.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals(5.0, result.getDoubleExtra("BUNDLE_STR_NEW_KEY", 0), 0.001);
        assertEquals(0, result.getIntExtra("BUNDLE_STR_NEW_KEY2", -1));
    }
}
