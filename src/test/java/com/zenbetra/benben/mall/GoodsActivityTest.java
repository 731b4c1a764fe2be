/*
 * Robolectric tests for GoodsActivity served by MallTest's mock server. The isSaveWorry flag in
 * the details reply decides whether TeamBuyGoodsFragment or SaveWorryGoodsFragment is shown, and
 * the title comes from a second group-detail request. The tests cover opening by extra and by deep
 * link, paying and adding to the cart only after a quantity is chosen, joining the group with an
 * invitation code, and paying through the order endpoint to CashActivity. The last test checks
 * that a reload triggered over RxBus clears the chosen quantities.
 */
package com.zenbetra.benben.mall;

import com.zenbetra.benben.Screens;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.TeamBuyConfirmActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.view.QuantityView;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.frgts.SaveWorryGoodsFragment;
import com.zenbetra.benben.frgts.TeamBuyGoodsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {
    /**
     * A format template whose %s fills isSaveWorry. Tests swap "END" for "ING" to make the group
     * buy ongoing; for example, String.format(GOODS, "true").replace("END", "ING") gives a
     * save-worry group buy with state ING. It offers one goods item c1 priced 12.5 with stock 5,
     * and groupId 7 points at GROUP.
     */
    static final String GOODS = "{\"data\":{\"isSaveWorry\":%s,\"timeDifference\":0,\"groupBuying\":{\"id\":\"gb1\",\"state\":\"END\",\"title\":\"春季团\",\"groupId\":7,\"introduce\":\"介绍\",\"abortTime\":\"2020-01-01 10:00:00\"},"
            + "\"list\":[{\"id\":\"c1\",\"groupBuyingId\":\"gb1\",\"name\":\"棉布\",\"price\":12.5,\"type\":\"ENTIRETY\",\"stock\":5}]}}";
    /**
     * Group 7's name is what the activity title shows. Its owner is u9.
     */
    static final String GROUP = "{\"data\":{\"group\":{\"id\":7,\"name\":\"布艺团\",\"userId\":\"u9\"}}}";

    /**
     * setup runs the activity through create, start and resume before the test touches it.
     */
    private GoodsActivity open(Intent intent) {
        return Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
    }

    @Test
    public void teamBuyGoodsShowTheirGroupAndTitle() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/details", String.format(GOODS, "false"), "/group/getGroupDetail.do", GROUP));
        final GoodsActivity activity = open(new Intent(RuntimeEnvironment.application, GoodsActivity.class).putExtra("BUNDLE_STR_KEY", "gb1"));
        // The title is set only after the group-detail reply, so the test waits for it.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "布艺团".equals(activity.getTitleView().getText().toString());
            }
        });
        RecordedRequest first = MallTest.request(server, "/groupBuying/details");
        // The details request is sent with the id taken from the extra, gb1.
        assertTrue(first.getPath(), first.getPath().startsWith("/groupBuying/details") && first.getPath().contains("gb1"));
        assertEquals("布艺团", activity.getTitleView().getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TeamBuyGoodsFragment") instanceof TeamBuyGoodsFragment);
        assertEquals("春季团", ((TextView) activity.findViewById(R.id.tv_teamBuyName)).getText().toString());
    }

    @Test
    public void deepLinkOpensSaveWorryGoodsToCartAndBuy() throws Exception {
        // The logged-in flag is set before the activity starts, so the cart-count request and the
        // cart and pay actions run as a logged-in user.
        UserCache.setLoggedIn(true);
        MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/details", String.format(GOODS, "true").replace("END", "ING"), "/group/getGroupDetail.do", GROUP,
                "/shoppingCart/userShoppingCartNumber", "{\"data\":\"0\"}", "/shoppingCart/addShoppingCart", "", "/group/invitationCodeBindingGroup", ""));
        // The deep link carries groupBuyId gb2, and the details request uses it. The reply still
        // describes gb1, which is why the confirmation below receives gb1.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("benben://goods?groupBuyId=gb2"));
        intent.setClass(RuntimeEnvironment.application, GoodsActivity.class);
        final GoodsActivity activity = open(intent);
        MallTest.waitRequests(server, 1);
        assertTrue(MallTest.request(server, "/groupBuying/details").getPath().contains("gb2"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SaveWorryGoodsFragment") instanceof SaveWorryGoodsFragment);
        final RecyclerView goods = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The goods list fills asynchronously, so row 0 exists only after this wait.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BaseQuickAdapter) goods.getAdapter()).getData().size() > 0;
            }
        });
        // With every quantity at zero, the pay button only shows a toast and starts nothing.
        activity.findViewById(R.id.tv_goto_pay).performClick();
        assertEquals("请选择商品后在支付", ShadowToast.getTextOfLatestToast());

        ((QuantityView) MallTest.row(goods, 0).findViewById(R.id.quantityView_default)).setQuantity(2, true);
        activity.findViewById(R.id.tv_goto_pay).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamBuyConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("gb1", confirm.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals(Integer.valueOf(2), ((java.util.HashMap<?, Integer>) confirm.getSerializableExtra("BUNDLE_OBJ")).values().iterator().next());

        activity.findViewById(R.id.tv_join_car).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已加入购物车".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The add-to-cart form is URL-decoded and must name item c1 with quantity 2.
        String body = java.net.URLDecoder.decode(MallTest.request(server, "/shoppingCart/addShoppingCart").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("c1") && body.contains("2"));
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

        // not the group's manager: the title button asks for an invitation code to join
        activity.getOtherView().performClick();
        MaterialDialog invite = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The first confirm with an empty field shows the error in the dialog. Entering a code and
        // confirming again sends it in the binding request path.
        invite.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("邀请码不能空", ((TextView) invite.getCustomView().findViewById(R.id.tv_input_error)).getText().toString());
        ((EditText) invite.getCustomView().findViewById(R.id.et_input)).setText("ABC123");
        invite.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "加入成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(MallTest.request(server, "/group/invitationCodeBindingGroup").getPath().contains("ABC123"));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamBuyGoodsArePaidOrLeadToTheirGroup() throws Exception {
        UserCache.setLoggedIn(true);
        final MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/details", String.format(GOODS, "false").replace("END", "ING"),
                "/group/getGroupDetail.do", GROUP, "/order/toPay2", CartCheckoutTest.ORDER));
        final GoodsActivity activity = open(new Intent(RuntimeEnvironment.application, GoodsActivity.class).putExtra("BUNDLE_STR_KEY", "gb1"));
        // Three requests are waited for, so the details and group replies have been applied before
        // the buttons are used.
        MallTest.waitRequests(server, 3);
        activity.findViewById(R.id.tv_enter_group).performClick();
        // Entering the group opens TeamBuyDetailActivity for groupId 7 from the details reply.
        TeamBuyListsTest.assertOpened(activity, com.zenbetra.benben.activitys.TeamBuyDetailActivity.class, "7");
        activity.findViewById(R.id.tv_goto_pay).performClick();
        assertEquals("请选择商品后在支付", ShadowToast.getTextOfLatestToast());

        ((QuantityView) MallTest.row((RecyclerView) activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.quantityView_default)).setQuantity(1, true);
        // With a team-buy goods item chosen, pay opens a dialog, and its negative button is the
        // path that posts to /order/toPay2.
        activity.findViewById(R.id.tv_goto_pay).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so the final assertion can
                // still take it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        String body = MallTest.request(server, "/order/toPay2").getBody().readUtf8();
        // The payment request body must name the group buy gb1 and the goods item c1.
        assertTrue(body, body.contains("gb1") && body.contains("c1"));
        assertEquals(com.zenbetra.benben.activitys.CashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadAfterLoginClearsTheSelectedGoods() throws Exception {
        UserCache.setLoggedIn(true);
        final MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/details", String.format(GOODS, "false").replace("END", "ING"),
                "/group/getGroupDetail.do", GROUP));
        final GoodsActivity activity = open(new Intent(RuntimeEnvironment.application, GoodsActivity.class).putExtra("BUNDLE_STR_KEY", "gb1"));
        MallTest.waitRequests(server, 3);
        ((QuantityView) MallTest.row((RecyclerView) activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.quantityView_default)).setQuantity(1, true);
        // the reload posted after login shows the goods unselected, so nothing is left to pay for
        RxBus.getInstance().post2(4130, new DefaultEvent(4098));
        // The target is measured from the current count, so this waits for the two requests the
        // reload sends.
        MallTest.waitRequests(server, server.getRequestCount() + 2);
        // After the reload the price is back to 0.00, and pay again asks for goods to be chosen.
        assertEquals("0.00", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        activity.findViewById(R.id.tv_goto_pay).performClick();
        assertEquals("请选择商品后在支付", ShadowToast.getTextOfLatestToast());
    }
}
