/*
 * Exercises ticket checking for a market organiser: the list of their markets, scanning or typing
 * a ticket code, confirming the check, and the result page. A code reaches the check screen either
 * through the scanner fragment's analyze method or through the typed-code input. Both paths send
 * code plus informationMarketId to validationTicketView.do, then start the confirm screen with the
 * code, the market id and the looked-up ticket as extras. The confirm screen calls
 * validationTicket.do and hands the reply's integer to the result screen, whose text is chosen by
 * that value. Each test logs in against a fresh mock server.
 */
package com.zenbetra.benben.store;

import static com.zenbetra.benben.store.Stores.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CheckOutListActivity;
import com.zenbetra.benben.activitys.CheckOutTicketActivity;
import com.zenbetra.benben.activitys.ConfirmCheckOutTicketActivity;
import com.zenbetra.benben.activitys.ConfrimCheckOutResultActivity;
import com.zenbetra.benben.activitys.HandAccountMarketDetailActivity;
import com.zenbetra.benben.activitys.ScanFailureActivity;
import com.zenbetra.benben.network.model.resp.ticket.ValidationTicketViewResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {
    /**
     * Ticket lookup reply shared by two tests. The confirm test also parses it directly with Gson,
     * so its fields must fit ValidationTicketViewResult.DataBean.
     */
    static final String VIEW = "{\"data\":{\"marketName\":\"春日集市\",\"skuName\":\"单日票\",\"startDate\":\"2030-04-01\",\"endDate\":\"2030-04-02\","
            + "\"startTime\":\"10:00\",\"endTime\":\"18:00\"}}";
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
    public void myMarketsOpenTicketCheckOnceCameraAllowed() throws Exception {
        // One market in the list; the first list request must ask for status=1.
        server.setDispatcher(paths("/ticket/managementTickets.do", "{\"data\":{\"totalCount\":1,\"list\":[{\"informationMarketId\":\"m1\","
                + "\"marketName\":\"春日集市\",\"startDate\":\"2030-04-01\",\"endDate\":\"2030-04-02\",\"marketStatus\":1}]}}"));
        CheckOutListActivity activity = open(CheckOutListActivity.class);
        assertTrue(waitFor(shows(activity, "春日集市")));
        assertTrue(sentLine("/ticket/managementTickets.do").contains("status=1"));
        // Before permissions are granted, tapping 核销 starts only a permission request, so the
        // second getNextStartedActivity returns null.
        click(activity, "核销");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once all four permissions are granted, the same tap goes straight to the check screen
        // with market id m1.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        click(activity, "核销");
        assertEquals("m1", next(activity, CheckOutTicketActivity.class).getStringExtra("BUNDLE_STR_KEY"));
        // Tapping the row holding 集市时间 opens the market detail for the same id.
        clickParent(activity, "集市时间");
        assertEquals("m1", next(activity, HandAccountMarketDetailActivity.class).getStringExtra("BUNDLE_STR_KEY"));

        // tv_done switches the list to status=2, and the empty reply then shows the no-tickets
        // text.
        server.setDispatcher(paths("/ticket/managementTickets.do", "{\"data\":{\"totalCount\":0,\"list\":[]}}"));
        activity.findViewById(R.id.tv_done).performClick();
        assertTrue(waitFor(sent("status=2")));
        assertTrue(waitFor(shows(activity, "没有相关门票")));
    }

    @Test
    public void scannedCodeIsLookedUpThenConfirmed() throws Exception {
        server.setDispatcher(paths("/ticket/validationTicketView.do", VIEW));
        CheckOutTicketActivity activity = open(CheckOutTicketActivity.class, "BUNDLE_STR_KEY", "m1");
        // The scanner fragment is found by the tag the activity adds it under.
        CaptureFragment scanner = (CaptureFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // A blank bitmap holds no code, so nothing is sent; the request count of 1 below shows
        // only the real code reached the server.
        scanner.analyze(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // A QR image made by the same library gives a code the fragment can decode.
        scanner.analyze(CodeUtils.createImage("QR-0001", 300, 300, null));
        assertTrue(waitFor(sent("/ticket/validationTicketView.do")));
        assertTrue(sentLine("/ticket/validationTicketView.do").contains("code=QR-0001&informationMarketId=m1"));
        assertEquals(1, server.getRequestCount());
        Intent confirm = next(activity, ConfirmCheckOutTicketActivity.class);
        assertEquals("QR-0001", confirm.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("m1", confirm.getStringExtra("BUNDLE_STR_NEW_KEY"));
        // The looked-up ticket travels as a Serializable extra, and its marketName comes from
        // VIEW.
        assertEquals("春日集市", ((ValidationTicketViewResult.DataBean) confirm.getSerializableExtra("BUNDLE_OBJ")).marketName);

        // With the lookup answering a body prefixed with '!', scanning a URL-like code leads to
        // the failure screen. That screen receives the raw scanned text and shows it under 扫描结果.
        server.setDispatcher(paths("/ticket/validationTicketView.do", "!{\"msg\":\"x\",\"msgText\":\"无效\"}"));
        scanner.analyze(CodeUtils.createImage("http://other.example/x", 300, 300, null));
        Intent failure = next(activity, ScanFailureActivity.class);
        assertEquals("http://other.example/x", failure.getStringExtra("BUNDLE_STR_KEY"));
        ScanFailureActivity page = Robolectric.buildActivity(ScanFailureActivity.class, failure).setup().get();
        assertTrue(shows(page, "http://other.example/x").call() && shows(page, "扫描结果").call());
    }

    @Test
    public void typedCodeIsCheckedAndCheckedTicketsList() throws Exception {
        server.setDispatcher(paths("/ticket/validationTicketView.do", VIEW,
                "/ticket/validationTicketList.do", "{\"data\":{\"totalCount\":1,\"list\":[{\"code\":\"QR-0009\",\"skuName\":\"单日票\",\"mobile\":\"13800000000\",\"verifyTime\":\"2030-04-01 10:00:00\"}]}}"));
        CheckOutTicketActivity activity = open(CheckOutTicketActivity.class, "BUNDLE_STR_KEY", "m1");
        // Switches to typed entry; idling the looper lets the switch finish before the confirm
        // button is looked for.
        activity.findViewById(R.id.tv_electronic_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty input the check stops at a toast.
        click(activity, "确认验票");
        assertTrue(waitFor(toast("电子码不能为空!")));
        ((EditText) activity.findViewById(R.id.et_input)).setText(" 8888 ");
        click(activity, "确认验票");
        assertTrue(waitFor(sent("code=8888&informationMarketId=m1")));
        Intent confirm = next(activity, ConfirmCheckOutTicketActivity.class);
        assertEquals("8888", confirm.getStringExtra("BUNDLE_STR_KEY"));

        // tv_done here opens the list of already-checked tickets. It requests
        // validationTicketList.do for market m1 and shows each code after 电子码：.
        activity.findViewById(R.id.tv_done).performClick();
        assertTrue(waitFor(shows(activity, "电子码：QR-0009")));
        assertTrue(sentLine("/ticket/validationTicketList.do").contains("informationMarketId=m1"));
    }

    @Test
    public void confirmNeedsATicketAndShowsTheResult() throws Exception {
        server.setDispatcher(paths("/ticket/validationTicket.do", "{\"data\":1}"));
        // The confirm screen is built with its extras directly. Its ticket extra is made by
        // parsing VIEW with Gson, giving the same DataBean type the scan path passes.
        ValidationTicketViewResult.DataBean ticket = new com.google.gson.Gson().fromJson(VIEW, ValidationTicketViewResult.class).data;
        Bundle extras = new Bundle();
        extras.putSerializable("BUNDLE_OBJ", ticket);
        extras.putString("BUNDLE_STR_KEY", "QR-0001");
        extras.putString("BUNDLE_STR_NEW_KEY", "m1");
        ConfirmCheckOutTicketActivity activity = Robolectric.buildActivity(ConfirmCheckOutTicketActivity.class,
                new Intent(RuntimeEnvironment.application, ConfirmCheckOutTicketActivity.class).putExtras(extras)).setup().get();
        assertTrue(waitFor(shows(activity, "门票类型：单日票")));
        ((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(false);
        activity.findViewById(R.id.tv_confirm_checkout).performClick();
        assertTrue(waitFor(toast("请选择验票项")));
        ((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(true);
        activity.findViewById(R.id.tv_confirm_checkout).performClick();
        // The check request puts code and market id in the query string.
        assertTrue(waitFor(sent("/ticket/validationTicket.do?code=QR-0001&informationMarketId=m1")));
        Intent result = next(activity, ConfrimCheckOutResultActivity.class);
        // The reply's data value 1 is forwarded unchanged as the result code, and the confirm
        // screen finishes.
        assertEquals(1, result.getIntExtra("BUNDLE_STR_KEY", -1));
        assertTrue(activity.isFinishing());

        // Indexed by result code: 0 means already used, 1 means success, 2 means no such ticket.
        // Only code 1 shows the 验票成功 title.
        String[] reasons = {"验票失败，门票已使用", "验票成功后可在已验票中查看详情哦", "验票失败，没有该门票"};
        for (int code = 0; code <= 2; code++) {
            ConfrimCheckOutResultActivity page = Robolectric.buildActivity(ConfrimCheckOutResultActivity.class,
                    new Intent(RuntimeEnvironment.application, ConfrimCheckOutResultActivity.class).putExtra("BUNDLE_STR_KEY", code)).setup().get();
            assertTrue(reasons[code], shows(page, reasons[code]).call());
            assertTrue(shows(page, code == 1 ? "验票成功" : "验票失败").call());
            // The continue button closes the result page for each of the three codes.
            page.findViewById(R.id.tv_continue_checkout).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
