/*
 * Covers shipping of prize and reward goods. Prizes come from the sign-in web page through
 * AndroidInterface; sign-in rewards come from the reward list. Both screens load the user's
 * address and submit it with the goods. The prize path moves to a postage payment screen when the
 * reply says needPay. The reward path submits for free at a count of 20 but asks for postage at 3.
 * setUp also registers the mock server under the web base URL key, so requests made through that
 * key reach it.
 */
package com.zenbetra.benben.store;

import static com.zenbetra.benben.store.Stores.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ApplySignH5CleanGoodsActivity;
import com.zenbetra.benben.activitys.CashPostageActivity;
import com.zenbetra.benben.activitys.H5SignActivity;
import com.zenbetra.benben.model.AndroidInterface;
import com.zenbetra.benben.activitys.SignApplyCleanGoodsActivity;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SignCleanTest {
    /**
     * Shared address reply; the tests expect it to give the contact name 张三 and the mobile
     * 13800000000.
     */
    static final String ADDRESS = StoreHouseTest.ADDRESS;
    /**
     * Prize list passed as a raw JSON string extra; its unpacking time is shown with dots in place
     * of dashes.
     */
    static final String PRIZES = "[{\"id\":\"p1\",\"prizeName\":\"印章套装\",\"unpakeingSuccessTime\":\"2020-01-02 03:04:05\"}]";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // getInstance runs before putDomain, and the server URL's final '/' is dropped before it
        // is registered under BASE_URL_H5_KEY.
        ServiceGenerator.getInstance();
        String url = server.url("/").toString();
        RetrofitUrlManager.getInstance().putDomain("BASE_URL_H5_KEY", url.substring(0, url.length() - 1));
        login();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void h5PrizesShipAndPayPostage() throws Exception {
        server.setDispatcher(paths("/user/userAddress", ADDRESS, "/weChatShareActivity/userApplyActivityClearPrize",
                "{\"data\":{\"needPay\":true,\"postage\":\"10.00\",\"expireTime\":\"2030-01-01 00:00:00\",\"encryptionParameter\":\"enc-p\"}}"));
        H5SignActivity page = open(H5SignActivity.class);
        // Calls the page's JavaScript bridge method directly with the prizes, which starts the
        // shipping screen with them in its intent.
        new AndroidInterface(page).cleanStocks(PRIZES);
        Intent intent = next(page, ApplySignH5CleanGoodsActivity.class);
        // The started intent is built into a real activity, so its extras feed the screen.
        ApplySignH5CleanGoodsActivity activity = Robolectric.buildActivity(ApplySignH5CleanGoodsActivity.class, intent).setup().get();
        assertTrue(waitFor(shows(activity, "张三")));
        assertNotNull(find(activity.getWindow().getDecorView(), "印章套装"));
        assertNotNull(find(activity.getWindow().getDecorView(), "2020.01.02 03:04:05"));
        activity.findViewById(R.id.btn_commit_apply).performClick();
        assertTrue(waitFor(sent("/weChatShareActivity/userApplyActivityClearPrize")));
        assertTrue(sentLine("userApplyActivityClearPrize").contains("p1"));
        // needPay true sends the user to postage payment with the encrypted parameter and the
        // postage 10.00, and the shipping screen closes.
        Intent cash = next(activity, CashPostageActivity.class);
        assertEquals("enc-p", cash.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("10.00", cash.getStringExtra("BUNDLE_STR_NEW_KEY2"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void h5PrizeErrorStaysWithMessage() throws Exception {
        server.setDispatcher(paths("/user/userAddress", ADDRESS, "/weChatShareActivity/userApplyActivityClearPrize",
                "!{\"msg\":\"x\",\"msgText\":\"奖品已发放\"}"));
        // Opens the screen directly with PRIZES as its string extra, bypassing the bridge.
        ApplySignH5CleanGoodsActivity activity = open(ApplySignH5CleanGoodsActivity.class, "BUNDLE_STR_KEY", PRIZES);
        assertTrue(waitFor(shows(activity, "张三")));
        activity.findViewById(R.id.btn_commit_apply).performClick();
        // The msgText of the '!'-prefixed reply becomes the toast, and the screen stays open.
        assertTrue(waitFor(toast("奖品已发放")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signRewardsShipFreeFromTwentyAndAskPostageBelow() throws Exception {
        // %d fills count to test the free-shipping threshold: 20 ships free, 3 needs postage.
        String list = "{\"data\":{\"count\":%d,\"rewardGoods\":[{\"id\":\"r1\",\"goodsNames\":\"贴纸\",\"createTime\":\"2020.01.01\"}]}}";
        server.setDispatcher(paths("/sign/applyCleanRewardsList.do", String.format(list, 20), "/user/userAddress", ADDRESS,
                "/sign/submitClearStocks.do", "{\"data\":{}}"));
        SignApplyCleanGoodsActivity activity = open(SignApplyCleanGoodsActivity.class);
        assertTrue(waitFor(shows(activity, "贴纸")));
        assertTrue(waitFor(shows(activity, "张三")));
        activity.findViewById(R.id.btn_commit_apply).performClick();
        assertTrue(waitFor(sent("/sign/submitClearStocks.do")));
        String line = sentLine("/sign/submitClearStocks.do");
        // The address name and mobile go in the submit body, the name percent-encoded.
        assertTrue(line, line.contains("names=%E5%BC%A0%E4%B8%89") && line.contains("mobile=13800000000"));
        assertTrue(waitFor(finishing(activity)));

        server.setDispatcher(paths("/sign/applyCleanRewardsList.do", String.format(list, 3), "/user/userAddress", ADDRESS));
        activity = open(SignApplyCleanGoodsActivity.class);
        assertTrue(waitFor(shows(activity, "张三")));
        activity.findViewById(R.id.btn_commit_apply).performClick();
        // Asserted without waitFor, so the postage dialog appears on the click with no server
        // round trip. 去支付 then reports that no payment client was found, and nothing is submitted.
        assertTrue(dialogShows("需支付邮费").call());
        clickInDialog("去支付");
        assertTrue(waitFor(dialogShows("未检测到支付宝客户端")));
        assertNull(sentLine("/sign/submitClearStocks.do"));

        // An empty reward list shows the empty-state text and hides the submit button.
        server.setDispatcher(paths("/sign/applyCleanRewardsList.do", "{\"data\":{\"count\":0,\"rewardGoods\":[]}}", "/user/userAddress", ADDRESS));
        activity = open(SignApplyCleanGoodsActivity.class);
        assertTrue(waitFor(shows(activity, "没有相关清货商品")));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_commit_apply).getVisibility());
    }
}
