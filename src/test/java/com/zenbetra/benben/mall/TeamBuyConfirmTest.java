/*
 * Tests the two order-confirm screens and the error path. Team-buy confirm is opened with a
 * commodity-to-quantity map, loads coupons and shows totals. Committing sends the order and
 * records its type before opening the cashier with the returned ids. The tagged surplus-goods
 * screen computes its totals locally, sends each item's chosen note with the payment, and then
 * opens the cashier. A failed commit shows the server's msgText and opens nothing.
 */
package com.zenbetra.benben.mall;

import com.zenbetra.benben.Screens;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CashActivity;
import com.zenbetra.benben.activitys.TagGoodsActivity;
import com.zenbetra.benben.activitys.TeamBuyConfirmActivity;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamBuyConfirmTest {

    /**
     * Builds one SUB_PACKAGE commodity at price 10 plus manual fee 2, taken 3 times, and passes it
     * with group id "gb1" and the given order type.
     */
    private TeamBuyConfirmActivity open(MockWebServer server, int orderType) throws Exception {
        HashMap<GroupBuyCommodityResult.DataBean.ListBean, Integer> goods = new HashMap<>();
        GroupBuyCommodityResult.DataBean.ListBean roll = new GroupBuyCommodityResult.DataBean.ListBean();
        roll.id = "c1";
        roll.name = "拼米棉布";
        roll.type = "SUB_PACKAGE";
        roll.price = 10;
        roll.manualFee = 2;
        goods.put(roll, 3);
        TeamBuyConfirmActivity activity = Robolectric.buildActivity(TeamBuyConfirmActivity.class, new Intent()
                .putExtra("BUNDLE_OBJ", goods).putExtra("BUNDLE_STR_KEY", "gb1").putExtra("BUNDLE_INT_KEY", orderType)).setup().get();
        // The one request at launch is the coupon lookup.
        MallTest.waitRequests(server, 1);
        return activity;
    }

    @Test
    public void confirmShowsTotalsAndCommitsToTheCashier() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/shoppingCart/AvailableCoupons.do", CartCheckoutTest.COUPONS,
                "/order/toPay", CartCheckoutTest.ORDER, "/order/recordOrderType", ""));
        final TeamBuyConfirmActivity activity = open(server, 3);
        assertEquals(1, ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).getData().size());
        // The item price and the manual fee both count per unit: (10 + 2) × 3 = 36.00.
        assertEquals("¥36.00", CartCheckoutTest.text(activity, R.id.tv_order_price));
        assertEquals("36.00", CartCheckoutTest.text(activity, R.id.tv_total_price));
        // The coupon reply offers coupons, so the label invites using one rather than showing a
        // discount.
        assertEquals("可使用优惠券", CartCheckoutTest.text(activity, R.id.tv_coupon_price));

        activity.findViewById(R.id.tv_commit_order).performClick();
        // getNextStartedActivity consumes the intent, so the poll stores it in a one-slot array
        // that the anonymous Callable can write to.
        final Intent[] next = new Intent[1];
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        // The order body is URL-decoded form data, and it must carry the group id and the
        // commodity id.
        String body = URLDecoder.decode(MallTest.request(server, "/order/toPay").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("gb1") && body.contains("c1"));
        // The order-type record must follow the order, or request fails after two seconds.
        MallTest.request(server, "/order/recordOrderType");
        assertEquals(CashActivity.class.getName(), next[0].getComponent().getClassName());
        // The cashier gets the order id and key taken from the order reply.
        assertEquals("o1", next[0].getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("key1", next[0].getStringExtra("BUNDLE_STR_NEW_KEY"));
    }

    @Test
    public void taggedSurplusGoodsArePaidWithTheirNotes() throws Exception {
        // This screen sends only the payment, so no coupon reply is configured.
        final MockWebServer server = MallTest.serve(MallTest.replies("/order/toPay2", CartCheckoutTest.ORDER));
        ArrayList<OrderDetailResult.DataBean.ListBean> items = new ArrayList<>();
        OrderDetailResult.DataBean.ListBean roll = new OrderDetailResult.DataBean.ListBean();
        roll.id = "s1";
        roll.commodityType = "SUB_PACKAGE";
        roll.commodityPrice = 10;
        roll.manualFee = 2;
        roll.buyNum = 2;
        // One SUB_PACKAGE item at price 10 plus fee 2, bought twice.
        items.add(roll);
        final TagGoodsActivity activity = Robolectric.buildActivity(TagGoodsActivity.class, new Intent()
                .putExtra("BUNDLE_OBJ", items).putExtra("BUNDLE_STR_KEY", "b1").putExtra("BUNDLE_STR_NEW_KEY", "布艺团")).setup().get();
        // The title comes from BUNDLE_STR_NEW_KEY.
        assertEquals("布艺团", CartCheckoutTest.text(activity, R.id.tv_title));
        android.view.ViewGroup bar = (android.view.ViewGroup) activity.findViewById(R.id.tv_goto_pay).getParent();
        // The total is read from the sibling right after the manual-fee view in the pay bar: (10 +
        // 2) × 2 = 24.00.
        assertEquals("24.00", ((android.widget.TextView) bar.getChildAt(bar.indexOfChild(activity.findViewById(R.id.tv_manual_fee)) + 1)).getText().toString());
        // The manual fee alone is 2 × 2 = 4.00.
        assertEquals("含手工费：¥4.00", CartCheckoutTest.text(activity, R.id.tv_manual_fee));
        ((RadioButton) MallTest.row((RecyclerView) activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.rb_mark_2)).setChecked(true);
        // Pay is clicked after the note for rb_mark_2 is checked on the first row.
        activity.findViewById(R.id.tv_goto_pay).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so the later
                // getNextStartedActivity still finds it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        String body = URLDecoder.decode(MallTest.request(server, "/order/toPay2").getBody().readUtf8(), "UTF-8");
        // The body carries the batch id "b1", the item id and the note text for the checked mark.
        assertTrue(body, body.contains("b1") && body.contains("s1") && body.contains("轴"));
        assertEquals(CashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commitErrorIsShown() throws Exception {
        // A body starting with '!' makes the mock server answer HTTP 400 with the rest as body,
        // and an empty coupon list keeps the launch simple.
        MockWebServer server = MallTest.serve(MallTest.replies("/shoppingCart/AvailableCoupons.do", "{\"data\":{\"list\":[]}}",
                "/order/toPay", "!{\"msg\":\"Group buying end!\",\"msgText\":\"团购已结束\"}"));
        TeamBuyConfirmActivity activity = open(server, 1);
        activity.findViewById(R.id.tv_commit_order).performClick();
        // The second request is the failed order.
        MallTest.waitRequests(server, 2);
        // The toast shows msgText, not msg.
        assertEquals("团购已结束", ShadowToast.getTextOfLatestToast());
        // After the error the cashier is never opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
