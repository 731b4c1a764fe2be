/*
 * Robolectric tests of the mall (B2C) screens. Each test maps request paths to canned replies,
 * builds one activity from an intent, waits for the loaded texts, then clicks through and checks
 * the requests sent and the intents started. Most tests log in first. The goods-detail test does
 * not, so its purchase buttons must lead to LoginActivity.
 */
package com.zenbetra.benben.order;

import static com.zenbetra.benben.order.Orders.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.B2COrderDetailActivity;
import com.zenbetra.benben.activitys.CashMallActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MyB2COrderActivity;
import com.zenbetra.benben.activitys.SelectedGoodsActivity;
import com.zenbetra.benben.activitys.ShopCarActivity;
import com.zenbetra.benben.activitys.ShopGoodsConfirmActivity;
import com.zenbetra.benben.activitys.ShopGoodsDetailActivity;
import com.zenbetra.benben.activitys.UseCouponActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.mall.ShoppingTrolleyListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** The mall (B2C) line: home with goods groups, product detail, order confirmation, order detail, my mall orders. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * One address whose name 张三 marks the confirm page as loaded.
     */
    static final String ADDRESS = "{\"data\":[{\"name\":\"张三\",\"mobile\":\"13800000000\",\"province\":\"浙江\",\"city\":\"宁波\",\"district\":\"鄞州\",\"details\":\"1号\"}]}";
    /**
     * orderNo B-1 is shown on the detail page and must appear in the cancel request; expireTime
     * must be shown as 02月01日 15:20.
     */
    static final String B2C_DETAIL = "{\"data\":{\"expireTime\":\"2018-02-01 15:20:15\",\"order\":{\"id\":\"b1\",\"orderNo\":\"B-1\","
            + "\"tradeStatus\":1,\"orderPracticalPrice\":99,\"goodsCount\":1},\"details\":[{\"goodsName\":\"手账本\",\"goodsNum\":1}]}}";
    /**
     * The continue-pay reply whose encryptionStr E1 and orderId b1 must reach CashMallActivity.
     */
    static final String CONTINUE = "{\"data\":{\"encryptionStr\":\"E1\",\"orderId\":\"b1\"}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    /**
     * Takes the next started intent off the shadow, so each call sees only the starts since the
     * last one; it returns null if none.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mallHomeShowsGroupsGoodsAndCart() throws Exception {
        login();
        // Groups 4 and 5 become the pages; the trolley count 6 fills the cart badge, and the goods
        // list holds one item, id 23.
        server.setDispatcher(paths("/mall/goods/goodsgroup.do", "{\"data\":[{\"id\":\"4\",\"groupName\":\"潮流\"},{\"id\":\"5\",\"groupName\":\"文具\"}]}",
                "/mall/order/shoppingTrolleyCount.do", "{\"data\":6}",
                "/mall/goods/list.do", "{\"data\":{\"pageCnt\":1,\"list\":[{\"id\":\"23\",\"goodsName\":\"和纸胶带\",\"goodsMinPrice\":9.9}]}}",
                "/mall/goods/detail.do", "{\"data\":[]}"));
        final SelectedGoodsActivity activity = Robolectric.buildActivity(SelectedGoodsActivity.class,
                intent(SelectedGoodsActivity.class)).setup().get();
        assertTrue(waitFor(shows(activity, "和纸胶带")));
        assertNotNull(find(activity.getWindow().getDecorView(), "潮流"));
        assertNotNull(find(activity.getWindow().getDecorView(), "文具"));
        assertEquals("6", ((android.widget.TextView) activity.findViewById(R.id.tv_unReadCount)).getText().toString());
        // The first page loads goods for group 4.
        assertTrue(waitFor(sent("goodsGroupId=4")));

        final android.support.v7.widget.RecyclerView goods = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycleView);
        assertTrue(waitFor(() -> goods.getChildCount() > 0));
        // Tapping the first goods row opens its detail with the goods id 23 in BUNDLE_STR_KEY.
        goods.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("23", detail.getStringExtra("BUNDLE_STR_KEY"));
        activity.findViewById(R.id.iv_shop_car).performClick();
        // The cart icon asks detail.do for goods 23.
        assertTrue(waitFor(sent("/mall/goods/detail.do?goodsId=23")));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving to page 1 loads group 5.
        assertTrue(waitFor(sent("goodsGroupId=5")));

        activity.findViewById(R.id.rl_shop_car).performClick();
        assertEquals(ShopCarActivity.class.getName(), started(activity));
        // Logging out between the two taps sends the same cart button to LoginActivity instead.
        UserCache.setLoggedIn(false);
        activity.findViewById(R.id.rl_shop_car).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void goodsDetailShowsProductAndNeedsLogin() throws Exception {
        // The goods price 9.9 and the original price 12 are expected as 9.90 and 12.00; no user is
        // logged in here.
        server.setDispatcher(paths("/mall/goods/goods.do", "{\"data\":{\"goodsName\":\"和纸胶带\",\"goodsMinPrice\":9.9,\"goodsMaxPrice\":9.9,"
                        + "\"originalMinPrice\":12,\"originalMaxPrice\":12}}",
                "/mall/goods/image.do", "{\"data\":[]}", "/mall/order/shoppingTrolleyCount.do", "{\"data\":3}"));
        ShopGoodsDetailActivity activity = Robolectric.buildActivity(ShopGoodsDetailActivity.class,
                intent(ShopGoodsDetailActivity.class, "BUNDLE_STR_KEY", "23")).setup().get();
        assertTrue(waitFor(shows(activity, "和纸胶带")));
        assertTrue(sentLine("/mall/goods/goods.do").contains("goodsId=23"));
        assertNotNull(find(activity.getWindow().getDecorView(), "9.90"));
        assertNotNull(find(activity.getWindow().getDecorView(), "12.00"));
        activity.findViewById(R.id.tv_buying).performClick();
        // Both buying and adding to cart lead to login when nobody is logged in.
        assertEquals(LoginActivity.class.getName(), started(activity));
        activity.findViewById(R.id.tv_join_car).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void confirmOrderPicksCouponAndSubmits() throws Exception {
        login();
        // The server lists the small coupon first; the big one needs more than the order costs.
        String coupons = "{\"data\":{\"list\":["
                + "{\"goodsCoupon\":{\"reductionMoney\":5,\"limitMoney\":0,\"couponType\":1,\"startTime\":\"2000-01-01 00:00:00\",\"expireTime\":\"2099-01-01 00:00:00\"},\"goodsCouponUser\":{\"id\":\"cu5\",\"useState\":1}},"
                + "{\"goodsCoupon\":{\"reductionMoney\":20,\"limitMoney\":1000,\"couponType\":1,\"startTime\":\"2000-01-01 00:00:00\",\"expireTime\":\"2099-01-01 00:00:00\"},\"goodsCouponUser\":{\"id\":\"cu20\",\"useState\":1}}]}}";
        // Freight is 0, and the submit reply marks an RMB payment with orderId b1 and key E1.
        server.setDispatcher(paths("/user/userAddress", ADDRESS, "/mall/coupon/list.do", coupons,
                "/mall/freightCalculate.do", "{\"data\":0}", "/sign/signInfo.do", "{\"data\":{}}", "/sign/queryAccount.do", "{\"data\":0}",
                "/mall/submitOrder.do", "{\"data\":{\"rmbPay\":true,\"orderId\":\"b1\",\"encryptionStr\":\"E1\"}}"));
        ShoppingTrolleyListResult.DataBean.ListBean goods = new ShoppingTrolleyListResult.DataBean.ListBean();
        goods.goodName = "和纸胶带";
        goods.goodDetailId = "d1";
        goods.price = 30;
        // One cart line of 30 × 2, giving a goods total of 60.
        goods.num = 2;
        ArrayList<ShoppingTrolleyListResult.DataBean.ListBean> list = new ArrayList<>();
        list.add(goods);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_OBJ", list);
        bundle.putBoolean("BUNDLE_STR_KEY", true);
        Intent intent = new Intent(RuntimeEnvironment.application, ShopGoodsConfirmActivity.class).putExtras(bundle);
        ShopGoodsConfirmActivity activity = Robolectric.buildActivity(ShopGoodsConfirmActivity.class, intent).setup().get();
        assertTrue(waitFor(shows(activity, "张三")));
        assertTrue(sentLine("/mall/freightCalculate.do").contains("55"));
        android.view.View decor = activity.getWindow().getDecorView();
        // A 5000-pixel-tall layout gives every section of the long confirm page room to be laid
        // out before its texts are read.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 5000);
        // cu5, whose limit of 0 is met by 60, is picked on its own, so its 5 is shown as a
        // discount; cu20 needs 1000.
        assertEquals("-¥5.00", ((android.widget.TextView) activity.findViewById(R.id.tv_coupon_price)).getText().toString());
        // the goods total (2 × 30) stands by its label
        android.view.ViewGroup goodsRow = (android.view.ViewGroup) find(decor, "商品金额").getParent();
        // The value sits as the second child of the row holding the 商品金额 label.
        assertEquals("¥60.00", ((android.widget.TextView) goodsRow.getChildAt(1)).getText().toString());

        activity.findViewById(R.id.ll_coupon).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(UseCouponActivity.class.getName(), pick.getComponent().getClassName());
        // The picker gets the server's list, so the auto-picked coupon is its first entry.
        assertEquals(0, pick.getIntExtra("BUNDLE_STR_NEW_KEY", -1));

        activity.findViewById(R.id.tv_commit_order).performClick();
        assertTrue(waitFor(sent("/mall/submitOrder.do")));
        // The auto-picked coupon id goes into the submit request.
        assertTrue(sentLine("/mall/submitOrder.do").contains("cu5"));
        // After a successful submit the confirm page finishes and opens the mall cashier with the
        // returned order id and key.
        assertTrue(waitFor(finishingOf(activity)));
        Intent cash = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashMallActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals("E1", cash.getStringExtra("BUNDLE_STR_NEW_KEY"));
        assertEquals("b1", cash.getStringExtra("BUNDLE_STR_KEY"));
    }

    /**
     * Wraps isFinishing as a condition that waitFor can poll until the activity closes after a
     * reply.
     */
    static Callable<Boolean> finishingOf(final android.app.Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void mallOrderDetailCancelsAndPays() throws Exception {
        login();
        server.setDispatcher(paths("/mall/order/getOrderDetails.do", B2C_DETAIL, "/user/userAddress", ADDRESS,
                "/mall/cancelOrder.do", "{\"data\":true}", "/mall/continuePay.do", CONTINUE));
        B2COrderDetailActivity activity = Robolectric.buildActivity(B2COrderDetailActivity.class,
                intent(B2COrderDetailActivity.class, "BUNDLE_STR_KEY", "b1")).setup().get();
        assertTrue(waitFor(shows(activity, "B-1")));
        assertNotNull(find(activity.getWindow().getDecorView(), "手账本"));
        assertNotNull(find(activity.getWindow().getDecorView(), "02月01日 15:20"));

        activity.findViewById(R.id.tv_goto_pay).performClick();
        assertTrue(waitFor(sent("/mall/continuePay.do")));
        // peekNextStartedActivity leaves the intent in place so the next line can still take it.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        Intent cash = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashMallActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals("E1", cash.getStringExtra("BUNDLE_STR_NEW_KEY"));

        activity.findViewById(R.id.tv_cancel_order).performClick();
        assertTrue(waitFor(dialog("您要取消当前订单？")));
        // The positive button confirms the cancellation.
        press(DialogAction.POSITIVE);
        assertTrue(waitFor(sent("/mall/cancelOrder.do")));
        assertTrue(sentLine("/mall/cancelOrder.do").contains("B-1"));
        // The detail page closes once the cancel reply arrives.
        assertTrue(waitFor(finishingOf(activity)));
    }

    @Test
    public void myMallOrdersListOpenAndPay() throws Exception {
        login();
        // One unpaid order, B-1, costing 99.
        server.setDispatcher(paths("/mall/order/getList.do", "{\"data\":{\"totalCount\":1,\"pageSize\":10,\"pageNo\":1,"
                        + "\"list\":[{\"id\":\"b1\",\"orderNo\":\"B-1\",\"tradeStatus\":1,\"orderPracticalPrice\":99,\"goodsCount\":1}]}}",
                "/mall/continuePay.do", CONTINUE));
        MyB2COrderActivity activity = Robolectric.buildActivity(MyB2COrderActivity.class, intent(MyB2COrderActivity.class)).setup().get();
        assertTrue(waitFor(shows(activity, "B-1")));
        assertNotNull(find(activity.getWindow().getDecorView(), "99.00"));
        // Tapping the order row opens its detail with id b1.
        activity.findViewById(R.id.ll_order_content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(B2COrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("b1", detail.getStringExtra("BUNDLE_STR_KEY"));
        // Paying from the list calls continue-pay and hands key E1 to the next screen.
        activity.findViewById(R.id.tv_goto_pay).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        assertEquals("E1", shadowOf(activity).getNextStartedActivity().getStringExtra("BUNDLE_STR_NEW_KEY"));
    }
}
