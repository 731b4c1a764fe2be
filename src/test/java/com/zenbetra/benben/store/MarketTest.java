/*
 * Tests the ticket-buying side of markets: the market detail page and its ticket dialog, the
 * market list, the buyer's ticket orders, and the e-ticket page. Buying goes through three
 * requests. skuIsExist.do decides whether the buy button shows, sku.do fills the ticket dialog,
 * and submitTicket.do returns the data handed to the payment screen as a Serializable. Order rows
 * act by their state: an unpaid order can be paid or cancelled, and a paid one opened as
 * e-tickets. QR images on the e-ticket page are read back with Scans.decode to check the encoded
 * code.
 */
package com.zenbetra.benben.store;

import static com.zenbetra.benben.store.Stores.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CashTicketActivity;
import com.zenbetra.benben.activitys.HandAccountMarketDetailActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.LookMarketTicketActivity;
import com.zenbetra.benben.activitys.MarketTicketActivity;
import com.zenbetra.benben.activitys.MoreHandAccountMarketActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.ticket.SubmitTicketResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * Two ticket kinds. k1 is in stock with a limit of 2. k2 has repertory 0, so the dialog marks
     * it as stopped and cannot confirm it.
     */
    static final String SKU = "{\"data\":[{\"id\":\"k1\",\"name\":\"单日票\",\"price\":15,\"repertory\":10,\"restricts\":2},"
            + "{\"id\":\"k2\",\"name\":\"售罄票\",\"price\":20,\"repertory\":0,\"restricts\":2}]}";
    /**
     * One order with tradeStatus 0 and one with 1; the page labels them 待支付 and 待参与. The buttons
     * pressed later act on t1 and t2 respectively.
     */
    static final String TICKETS = "{\"data\":{\"totalCount\":2,\"list\":["
            + "{\"ticketsOrderId\":\"t1\",\"informationMarketId\":\"m1\",\"marketName\":\"春日集市\",\"skuName\":\"单日票\",\"tradeStatus\":0,\"startDate\":\"2030-04-01\",\"endDate\":\"2030-04-02\",\"startTime\":\"10:00\",\"endTime\":\"18:00\"},"
            + "{\"ticketsOrderId\":\"t2\",\"informationMarketId\":\"m2\",\"marketName\":\"夏日集市\",\"skuName\":\"双日票\",\"tradeStatus\":1,\"startDate\":\"2030-07-01\",\"endDate\":\"2030-07-02\",\"startTime\":\"10:00\",\"endTime\":\"18:00\"}]}}";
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
    public void marketPageSellsTickets() throws Exception {
        server.setDispatcher(paths("/ticket/skuIsExist.do", "{\"data\":true}", "/ticket/sku.do", SKU,
                "/ticket/submitTicket.do", "{\"data\":{\"isPay\":true,\"marketName\":\"春日集市\",\"money\":30,\"encryptionStr\":\"enc-t\"}}"));
        HandAccountMarketDetailActivity activity = open(HandAccountMarketDetailActivity.class, "BUNDLE_STR_KEY", "m1");
        // The page body is a web view whose URL is built from market id m1 and the login token.
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://api.app.example/webview/market/m1?token="));
        assertTrue(waitFor(sent("/ticket/skuIsExist.do?informationMarketId=m1")));
        assertTrue(waitFor(shows(activity, "手帐集市")));
        // Waits for the buy button, which shows after skuIsExist.do answers true; this wait's
        // result itself is not asserted.
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.tv_buy_ticket).getVisibility() == View.VISIBLE;
            }
        });
        activity.findViewById(R.id.tv_buy_ticket).performClick();
        assertTrue(waitFor(dialogShows("单日票")));
        assertTrue(sentLine("/ticket/sku.do").contains("informationMarketId=m1"));
        // Choosing the sold-out kind shows 已停售 and disables tv_ok.
        clickInDialog("售罄票");
        assertTrue(dialogShows("已停售").call());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).isEnabled());
        clickInDialog("单日票");
        // Choosing k1 shows its purchase limit, taken from restricts 2.
        assertTrue(dialogShows("（限购2张）").call());
        clickInDialog("确定");
        assertTrue(waitFor(sent("/ticket/submitTicket.do")));
        String line = sentLine("/ticket/submitTicket.do");
        // Confirming with the default count submits one ticket of kind k1.
        assertTrue(line, line.contains("ticketsInfoId=k1") && line.contains("num=1"));
        Intent cash = next(activity, CashTicketActivity.class);
        // The submit reply's data goes on as the payment screen's object extra.
        assertEquals("enc-t", ((SubmitTicketResult.DataBean) cash.getSerializableExtra("BUNDLE_OBJ")).encryptionStr);
    }

    @Test
    public void noTicketsHidesBuyAndLoggedOutBuyGoesToLogin() throws Exception {
        // A false reply hides the buy button as GONE.
        server.setDispatcher(paths("/ticket/skuIsExist.do", "{\"data\":false}"));
        HandAccountMarketDetailActivity activity = open(HandAccountMarketDetailActivity.class, "BUNDLE_STR_KEY", "m1");
        assertTrue(waitFor(sent("/ticket/skuIsExist.do")));
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.tv_buy_ticket).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.tv_buy_ticket).getVisibility());
        // With the user logged out, a tap on the hidden buy button starts the login screen.
        UserCache.setLoggedIn(false);
        activity.findViewById(R.id.tv_buy_ticket).performClick();
        next(activity, LoginActivity.class);
    }

    @Test
    public void moreMarketsListAndOpenOne() throws Exception {
        // The market id is the number 7 in the reply but is passed on as the string "7".
        server.setDispatcher(paths("/market/marketList.do", "{\"data\":{\"pageNo\":1,\"pageSize\":10,\"recordCnt\":1,\"list\":"
                + "[{\"id\":7,\"city\":\"杭州\",\"address\":\"西湖文化广场\",\"state\":\"1\",\"ticketRates\":5}]}}"));
        MoreHandAccountMarketActivity activity = open(MoreHandAccountMarketActivity.class);
        assertTrue(waitFor(shows(activity, "西湖文化广场")));
        assertTrue(sentLine("/market/marketList.do").contains("pageNo=1"));
        clickParent(activity, "西湖文化广场");
        assertEquals("7", next(activity, HandAccountMarketDetailActivity.class).getStringExtra("BUNDLE_STR_KEY"));
    }

    @Test
    public void myTicketsPayCancelLookAndOpenMarket() throws Exception {
        server.setDispatcher(paths("/ticket/myTickets.do", TICKETS, "/ticket/continuePayTicket.do", "{\"data\":{\"isPay\":true,\"encryptionStr\":\"enc-c\"}}",
                "/ticket/abolishPayTicket.do", ""));
        MarketTicketActivity activity = open(MarketTicketActivity.class);
        assertTrue(waitFor(shows(activity, "夏日集市")));
        // The orders list first asks for statuses 0 and 1 together in one request.
        assertTrue(sentLine("/ticket/myTickets.do").contains("status=0,1"));
        assertTrue(shows(activity, "待支付").call() && shows(activity, "待参与").call());

        clickParent(activity, "春日集市");
        assertEquals("m1", next(activity, HandAccountMarketDetailActivity.class).getStringExtra("BUNDLE_STR_KEY"));
        // The visible tv_ok belongs to the unpaid order t1, so tapping it continues that payment.
        shown(activity.getWindow().getDecorView(), R.id.tv_ok).performClick();
        assertTrue(waitFor(sent("/ticket/continuePayTicket.do?ticketsOrderId=t1")));
        next(activity, CashTicketActivity.class);
        // The look button belongs to the paid order t2 and opens its e-tickets.
        shown(activity.getWindow().getDecorView(), R.id.tv_look_ticket).performClick();
        assertEquals("t2", next(activity, LookMarketTicketActivity.class).getStringExtra("BUNDLE_STR_KEY"));

        // Cancelling asks first. Only the dialog's positive button sends abolishPayTicket.do,
        // after which t1's row leaves the list.
        shown(activity.getWindow().getDecorView(), R.id.tv_cancle).performClick();
        assertTrue(waitFor(dialogShows("确认取消订单?")));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(sent("/ticket/abolishPayTicket.do?ticketsOrderId=t1")));
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !shows(activity, "春日集市").call();
            }
        }));

        // tv_done switches to status 2, and the empty reply shows the no-tickets text.
        server.setDispatcher(paths("/ticket/myTickets.do", "{\"data\":{\"totalCount\":0,\"list\":[]}}"));
        activity.findViewById(R.id.tv_done).performClick();
        assertTrue(waitFor(sent("status=2")));
        assertTrue(waitFor(shows(activity, "没有相关门票")));
    }

    @Test
    public void eTicketsShowQrCodesAndRefreshState() throws Exception {
        // Two e-tickets, e1 unused and e2 used, shown one per ViewPager page.
        server.setDispatcher(paths("/ticket/codeTickets.do", "{\"data\":{\"market\":{\"name\":\"春日集市\",\"address\":\"西湖\",\"sponsor\":\"手帐社\","
                + "\"startDate\":\"2030-04-01\",\"endDate\":\"2030-04-02\",\"startTime\":\"10:00\",\"endTime\":\"18:00\"},\"ticketsInfo\":{\"name\":\"单日票\"},"
                + "\"list\":[{\"id\":\"e1\",\"ticketCode\":\"QR-0001\",\"useStatus\":0},{\"id\":\"e2\",\"ticketCode\":\"QR-0002\",\"useStatus\":1}]}}",
                "/ticket/queryTicketTicket.do", "{\"data\":{\"status\":1}}"));
        LookMarketTicketActivity activity = open(LookMarketTicketActivity.class, "BUNDLE_STR_KEY", "t1");
        assertTrue(waitFor(shows(activity, "电子码 QR-0001")));
        assertTrue(sentLine("/ticket/codeTickets.do").contains("ticketOrderId=t1"));
        // The counter reads current page over total, starting from 1.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_page_number)).getText().toString());
        assertTrue(shows(activity, "未使用").call() && shows(activity, "手帐社").call());
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Decoding the shown bitmap shows it encodes the ticket code, not the ticket id.
        assertEquals("QR-0001", Scans.decode(qr));

        // Refresh queries the ticket on the current page, e1, and the reply's status 1 changes its
        // label to 已使用.
        activity.findViewById(R.id.iv_refresh).performClick();
        assertTrue(waitFor(sent("/ticket/queryTicketTicket.do?ticketId=e1")));
        assertTrue(waitFor(shows(activity, "已使用")));
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_page_number)).getText().toString());
    }
}
