/*
 * Drives the group storehouse list and the clean-out application screens under Robolectric against
 * a mock HTTP server, checking what the screens show and the requests they send. Each test
 * installs a dispatcher mapping request paths to canned JSON bodies, opens a screen with string
 * extras and waits for text to appear. It then clicks through the dialogs and inspects the
 * recorded request lines and the next started activity. The clean-out tests share one answer chain
 * from chain(), which some tests copy and edit by index to change a single answer.
 */
package com.zenbetra.benben.store;

import static com.zenbetra.benben.store.Stores.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ApplyCleanGoodsActivity;
import com.zenbetra.benben.activitys.CashPostageActivity;
import com.zenbetra.benben.activitys.CollectGoodsAddressActivity;
import com.zenbetra.benben.activitys.MyStoreHouseActivity;
import com.zenbetra.benben.activitys.PostageTeamBuyExplainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class StoreHouseTest {
    /**
     * Two goods, reused in the list answer and in the detail answer. The clean-out tests expect
     * the first name to appear on screen.
     */
    static final String ITEMS = "[{\"name\":\"手帐本\",\"number\":3,\"commodityType\":\"1\"},{\"name\":\"胶带\",\"number\":2,\"commodityType\":\"1\"}]";
    /**
     * String.format fills %s with a boolean, so saveWorry becomes the JSON literal true or false.
     * In these tests true leads to the official team-buy postage and false to a typed amount.
     */
    static final String DETAIL = "{\"data\":{\"id\":\"s1\",\"groupName\":\"布艺社\",\"saveWorry\":%s,\"storeHouseDetails\":" + ITEMS + "}}";
    /**
     * One address. The screen is expected to join province, city, district and details into one
     * line, and an address being present leaves the submit button enabled.
     */
    static final String ADDRESS = "{\"data\":[{\"name\":\"张三\",\"mobile\":\"13800000000\",\"province\":\"广东省\",\"city\":\"广州市\",\"district\":\"天河区\",\"details\":\"一号\"}]}";
    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Stores user u1 with a token and marks the session logged in before any screen is opened.
        login();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    /**
     * Path and body pairs for the clean-out screen, twelve entries: detail at 0-1, group 2-3,
     * coupons 4-5, address 6-7, official postage 8-9 and the clean request 10-11. Tests replace
     * index 5 or the last index (11) to vary one answer. The clean answer asks for payment and
     * carries the parameter later handed to the cash screen.
     */
    private String[] chain(boolean saveWorry, String address) {
        return new String[]{"/storehouse/storehouseDetail", String.format(DETAIL, saveWorry),
                "/group/getGroupDetail.do", "{\"data\":{\"group\":{\"id\":1,\"qqGroup\":\"123\"}}}",
                "/mall/coupon/list.do", "{\"data\":{\"totalCount\":2,\"list\":[]}}",
                "/user/userAddress", address, "/mall/officialGroupPostage", "{\"data\":8.5}",
                "/storehouse/cleanStourehouse", "{\"data\":{\"needPay\":true,\"expireTime\":\"2030-01-01 00:00:00\",\"encryptionParameter\":\"enc-9\"}}"};
    }

    @Test
    public void listsStorehousesWithGoodsAndOpensCleanOut() throws Exception {
        // Storehouse s2 has no goods, and the assertions below expect it to be left out of the
        // list entirely.
        server.setDispatcher(paths("/storehouse/storehouselist", "{\"data\":[{\"id\":\"s1\",\"groupId\":\"g1\",\"groupName\":\"布艺社\",\"storeHouseDetails\":" + ITEMS
                + "},{\"id\":\"s2\",\"groupId\":\"g2\",\"groupName\":\"空仓库\",\"storeHouseDetails\":[]}]}"));
        MyStoreHouseActivity activity = open(MyStoreHouseActivity.class);
        assertTrue(waitFor(shows(activity, "布艺社")));
        assertNotNull(find(activity.getWindow().getDecorView(), "胶带"));
        assertNull(find(activity.getWindow().getDecorView(), "空仓库"));
        // No storehouse here has a clean record, so no visible postage row may exist. A plain
        // findViewById could return a hidden row instead.
        assertNull(shown(activity.getWindow().getDecorView(), R.id.ll_postage));
        // The only listed row is s1, so its clean-out button must pass that row's storehouse id
        // and group id on to the clean-out screen.
        click(activity, "清货");
        Intent intent = next(activity, ApplyCleanGoodsActivity.class);
        assertEquals("s1", intent.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("g1", intent.getStringExtra("BUNDLE_STR_NEW_KEY"));
    }

    @Test
    public void longStorehouseFoldsAndCleanedOneShowsItsPostage() throws Exception {
        // Three goods in a storehouse that has already applied for clean-out (cleanState 2), with
        // a recorded fee of 10.
        server.setDispatcher(paths("/storehouse/storehouselist", "{\"data\":[{\"id\":\"s1\",\"groupName\":\"布艺社\",\"cleanState\":2,"
                + "\"storehouseCleanRecordBTO\":{\"cleanTime\":\"2020-01-07\",\"fee\":10},\"storeHouseDetails\":[{\"name\":\"甲\"},{\"name\":\"乙\"},{\"name\":\"丙\"}]}]}"));
        MyStoreHouseActivity activity = open(MyStoreHouseActivity.class);
        // Only the first two goods show until the row is expanded, and the third is not in the
        // view tree at all.
        assertTrue(waitFor(shows(activity, "乙")));
        assertNull(find(activity.getWindow().getDecorView(), "丙"));
        // The fee of 10 is printed with two decimals, as ¥10.00. The clean button is hidden for a
        // storehouse that has already applied.
        assertTrue(shows(activity, "已申请清货").call() && shows(activity, "支付邮费¥10.00").call());
        assertFalse(activity.findViewById(R.id.tv_clean).isShown());
        // Expanding adds the third good. Collapsing brings back the expand label and removes the
        // third good again.
        click(activity, "展开更多");
        assertTrue(waitFor(shows(activity, "丙")));
        click(activity, "收起内容");
        assertTrue(waitFor(shows(activity, "展开更多")));
        assertNull(find(activity.getWindow().getDecorView(), "丙"));
    }

    @Test
    public void noStorehouseShowsEmptyView() throws Exception {
        // An empty list answer should put up the empty-view text.
        server.setDispatcher(paths("/storehouse/storehouselist", "{\"data\":[]}"));
        MyStoreHouseActivity activity = open(MyStoreHouseActivity.class);
        assertTrue(waitFor(shows(activity, "没有团仓库")));
    }

    @Test
    public void cleanOutPaysTypedPostage() throws Exception {
        // saveWorry false gives the typed-postage path, with one address.
        server.setDispatcher(paths(chain(false, ADDRESS)));
        ApplyCleanGoodsActivity activity = open(ApplyCleanGoodsActivity.class, "BUNDLE_STR_KEY", "s1", "BUNDLE_STR_NEW_KEY", "g1");
        assertTrue(waitFor(shows(activity, "广东省广州市天河区一号")));
        // The detail request carries the storehouse id and the group request the group id, so both
        // extras must reach the screen.
        assertTrue(sentLine("/storehouse/storehouseDetail").contains("storehouseId=s1"));
        assertTrue(sentLine("/group/getGroupDetail.do").contains("g1"));
        assertNotNull(find(activity.getWindow().getDecorView(), "手帐本"));
        // Submit is enabled because the address answer holds one entry.
        assertTrue(activity.findViewById(R.id.btn_commit_apply).isEnabled());

        activity.findViewById(R.id.btn_commit_apply).performClick();
        // The contact button in the dialog should start an intent built from the group's qqGroup
        // value, 123.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_contactTeamManager).performClick();
        Intent qq = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(qq.getDataString(), qq.getDataString().contains("uin=123&card_type=group"));
        // Paying with nothing typed must be refused with a toast.
        activity.findViewById(R.id.btn_commit_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_toPay).performClick();
        assertTrue(waitFor(toast("请输入金额")));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_money)).setText("6");
        // With 6 typed, the clean request carries storehouseId=s1, fee=6 and
        // whetherUseCoupon=false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_toPay).performClick();
        assertTrue(waitFor(sent("/storehouse/cleanStourehouse")));
        String body = sentLine("/storehouse/cleanStourehouse");
        assertTrue(body, body.contains("storehouseId=s1") && body.contains("fee=6") && body.contains("whetherUseCoupon=false"));
        // The answer's encryptionParameter enc-9 and the typed fee go to the cash screen, and the
        // clean-out screen finishes.
        Intent cash = next(activity, CashPostageActivity.class);
        assertEquals("enc-9", cash.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("6", cash.getStringExtra("BUNDLE_STR_NEW_KEY2"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teamBuyCleanOutUsesOfficialPostageAndNoAddressBlocksSubmit() throws Exception {
        // saveWorry true: the dialog should offer the official postage instead of a typed amount.
        server.setDispatcher(paths(chain(true, ADDRESS)));
        ApplyCleanGoodsActivity activity = open(ApplyCleanGoodsActivity.class, "BUNDLE_STR_KEY", "s1", "BUNDLE_STR_NEW_KEY", "g1");
        assertTrue(waitFor(shows(activity, "张三")));
        activity.findViewById(R.id.btn_commit_apply).performClick();
        // The official postage 8.5 is shown with two decimals as 8.50, and the coupon totalCount
        // of 2 as the count.
        assertTrue(waitFor(dialogShows("8.50")));
        assertTrue(dialogShows("（2张）").call());
        // The tip opens the team-buy postage explanation screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip).performClick();
        next(activity, PostageTeamBuyExplainActivity.class);
        activity.findViewById(R.id.btn_commit_apply).performClick();
        // Checking the coupon box makes the dialog show 0. The request still sends fee=8.5, now
        // with whetherUseCoupon=true.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_check).performClick();
        assertTrue(dialogShows("0").call());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_toPay).performClick();
        assertTrue(waitFor(sent("/storehouse/cleanStourehouse")));
        String body = sentLine("/storehouse/cleanStourehouse");
        assertTrue(body, body.contains("fee=8.5") && body.contains("whetherUseCoupon=true"));

        // Second part: an empty address list must leave submit disabled, and the address row must
        // lead to the address screen.
        server.setDispatcher(paths(chain(true, "{\"data\":[]}")));
        activity = open(ApplyCleanGoodsActivity.class, "BUNDLE_STR_KEY", "s1", "BUNDLE_STR_NEW_KEY", "g1");
        // Waiting for the address request and then for the goods lets the screen apply both
        // answers before the button state is read. The second wait's result is not asserted.
        assertTrue(waitFor(sent("/user/userAddress")));
        waitFor(shows(activity, "手帐本"));
        assertFalse(activity.findViewById(R.id.btn_commit_apply).isEnabled());
        activity.findViewById(R.id.ll_update_address).performClick();
        next(activity, CollectGoodsAddressActivity.class);
    }

    @Test
    public void teamBuyCleanOutWithoutCouponDataOffersNoCoupon() throws Exception {
        // a coupon answer without data: the team-buy dialog shows no coupons and paying goes on
        String[] noCoupons = chain(true, ADDRESS);
        // Index 5 is the coupon list body in chain(), here replaced by an answer with no data, so
        // the dialog counts zero coupons.
        noCoupons[5] = "{}";
        server.setDispatcher(paths(noCoupons));
        ApplyCleanGoodsActivity activity = open(ApplyCleanGoodsActivity.class, "BUNDLE_STR_KEY", "s1", "BUNDLE_STR_NEW_KEY", "g1");
        assertTrue(waitFor(shows(activity, "张三")));
        activity.findViewById(R.id.btn_commit_apply).performClick();
        assertTrue(waitFor(dialogShows("（0张）")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_toPay).performClick();
        assertTrue(waitFor(sent("/storehouse/cleanStourehouse")));
        next(activity, CashPostageActivity.class);
    }

    @Test
    public void freeCleanOutReloadsStorehousesAndRefusalShowsMessage() throws Exception {
        String[] free = chain(false, ADDRESS);
        // The last entry, index 11, is the clean answer, and needPay false makes the clean-out
        // free.
        free[free.length - 1] = "{\"data\":{\"needPay\":false}}";
        // copyOf pads two null slots at the end, growing 12 entries to 14. They are filled with
        // the storehouse list path and an empty list, so the list screen can load and then reload.
        String[] all = java.util.Arrays.copyOf(free, free.length + 2);
        all[all.length - 2] = "/storehouse/storehouselist";
        all[all.length - 1] = "{\"data\":[]}";
        server.setDispatcher(paths(all));
        // The list screen is opened first so that its later reload can be counted. This load is
        // its first list request.
        MyStoreHouseActivity list = open(MyStoreHouseActivity.class);
        assertTrue(waitFor(shows(list, "没有团仓库")));
        ApplyCleanGoodsActivity activity = open(ApplyCleanGoodsActivity.class, "BUNDLE_STR_KEY", "s1", "BUNDLE_STR_NEW_KEY", "g1");
        assertTrue(waitFor(shows(activity, "张三")));
        activity.findViewById(R.id.btn_commit_apply).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_money)).setText("0");
        // A fee of 0 with needPay false should end in a success toast and a finishing screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_toPay).performClick();
        assertTrue(waitFor(toast("清仓成功")));
        assertTrue(activity.isFinishing());
        // Two list requests mean one on opening and one more after the free clean-out. seen is
        // scanned while holding its own lock.
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                synchronized (seen) {
                    for (String line : seen) {
                        n += line.contains("/storehouse/storehouselist") ? 1 : 0;
                    }
                }
                return n >= 2;
            }
        }));

        // The clean answer becomes a refusal whose msgText should reach the user as a toast, while
        // the screen stays open.
        String[] refused = chain(false, ADDRESS);
        refused[refused.length - 1] = "!{\"msg\":\"x\",\"msgText\":\"仓库正在清货中\"}";
        server.setDispatcher(paths(refused));
        activity = open(ApplyCleanGoodsActivity.class, "BUNDLE_STR_KEY", "s1", "BUNDLE_STR_NEW_KEY", "g1");
        assertTrue(waitFor(shows(activity, "张三")));
        activity.findViewById(R.id.btn_commit_apply).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_money)).setText("5");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_toPay).performClick();
        assertTrue(waitFor(toast("仓库正在清货中")));
        assertFalse(activity.isFinishing());
    }
}
