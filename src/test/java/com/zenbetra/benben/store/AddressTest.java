/*
 * Drives the shipping-address screen against a mock HTTP server in two cases: editing an address
 * the server already returns, and creating one from an empty list. Each test installs canned
 * replies keyed by request path and opens the activity. It then polls with waitFor until the page,
 * a dialog or a toast reflects the reply. Finally it reads back the request line the screen sent
 * and checks its parameters. A fresh server is started and the user logged in before each test,
 * and the server is stopped after it, so replies and recorded requests do not carry over.
 */
package com.zenbetra.benben.store;

import static com.zenbetra.benben.store.Stores.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CollectGoodsAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Started anew in setUp for every test; each test swaps in its own dispatcher before opening a
     * screen.
     */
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

    /**
     * Fills an input by id. The cast means the id must name a TextView or a subclass such as
     * EditText, otherwise a ClassCastException fails the test.
     */
    private static void type(CollectGoodsAddressActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void editsLoadedAddressAndAsksBeforeDroppingChanges() throws Exception {
        // The loaded list holds one address with id a1, so the screen opens with it filled in. The
        // empty reply to updateAddress is enough for the save to report success.
        server.setDispatcher(paths("/user/userAddress", "{\"data\":[{\"id\":\"a1\",\"name\":\"张三\",\"mobile\":\"13800000000\","
                + "\"province\":\"广东省\",\"city\":\"广州市\",\"district\":\"天河区\",\"details\":\"一号\"}]}", "/user/updateAddress", ""));
        CollectGoodsAddressActivity activity = open(CollectGoodsAddressActivity.class);
        // The region line joins province, city and district with no separator, so 广东省, 广州市 and 天河区
        // appear as one string.
        assertTrue(waitFor(shows(activity, "广东省广州市天河区")));
        type(activity, R.id.et_collect_detail_address, "二号");
        // Back after changing the detail does not leave at once; the screen first asks whether to
        // drop the change.
        activity.onBackPressed();
        assertTrue(waitFor(dialogShows("是否放弃对收货地址的修改?")));
        // Choosing to keep editing dismisses the prompt and leaves the activity alive, which the
        // next assertion checks.
        clickInDialog("继续编辑");
        assertFalse(activity.isFinishing());

        // tv_other acts as the save button here; success shows 修改成功 and closes the screen.
        activity.findViewById(R.id.tv_other).performClick();
        assertTrue(waitFor(toast("修改成功")));
        String line = sentLine("/user/updateAddress");
        // The request must carry the loaded id a1, the edited detail in percent-encoded form and
        // the unchanged mobile, so the save merges the edit into the loaded address. The line is
        // also the failure message, so a mismatch prints what was sent.
        assertTrue(line, line.contains("id=a1") && line.contains("details=%E4%BA%8C%E5%8F%B7") && line.contains("mobile=13800000000"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newAddressChecksFieldsAndPicksRegion() throws Exception {
        // An empty address list makes the screen start blank. The province, city and district
        // replies each hold one entry, and that entry's id is later checked as the parameter of
        // the next lookup.
        server.setDispatcher(paths("/user/userAddress", "{\"data\":[]}",
                "/user/province", "{\"data\":[{\"id\":\"11\",\"provinceName\":\"广东省\"}]}",
                "/user/city", "{\"data\":[{\"id\":\"22\",\"cityName\":\"深圳市\"}]}",
                "/user/district", "{\"data\":[{\"id\":\"33\",\"districtName\":\"南山区\"}]}",
                "/user/newAddress", ""));
        CollectGoodsAddressActivity activity = open(CollectGoodsAddressActivity.class);
        assertTrue(waitFor(sent("/user/userAddress")));
        // This wait's result is ignored; it only lets the page settle before back is pressed.
        waitFor(shows(activity, "保存"));
        // With nothing typed, back closes the screen without a prompt, unlike the edit case above.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A second instance is opened because the first is already finishing.
        activity = open(CollectGoodsAddressActivity.class);
        assertTrue(waitFor(shows(activity, "保存")));
        // Saving checks fields in a fixed order: name, mobile, region, then detail. Fields are
        // filled one at a time so each message appears in turn.
        activity.findViewById(R.id.tv_other).performClick();
        assertTrue(waitFor(toast("收货人姓名不能为空")));
        type(activity, R.id.et_collect_person, "李四");
        activity.findViewById(R.id.tv_other).performClick();
        assertTrue(waitFor(toast("收货人号码不能为空")));
        type(activity, R.id.et_collect_moblie, "13900000000");
        activity.findViewById(R.id.tv_other).performClick();
        assertTrue(waitFor(toast("收货人所在地区不能为空")));

        // Picking a region is a chain of three dialogs. Choosing province 11 requests cities with
        // provinceId=11, and choosing city 22 requests districts with cityId=22.
        activity.findViewById(R.id.tv_collect_address).performClick();
        assertTrue(waitFor(dialogShows("广东省")));
        clickInDialog("广东省");
        assertTrue(waitFor(dialogShows("深圳市")));
        assertTrue(sentLine("/user/city").contains("provinceId=11"));
        clickInDialog("深圳市");
        assertTrue(waitFor(dialogShows("南山区")));
        assertTrue(sentLine("/user/district").contains("cityId=22"));
        clickInDialog("南山区");
        // Drains the main looper so the dismissal after the last pick has run before the dialog's
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The three chosen names are joined without separators into the region field.
        assertEquals("广东省深圳市南山区", ((TextView) activity.findViewById(R.id.tv_collect_address)).getText().toString());

        activity.findViewById(R.id.tv_other).performClick();
        assertTrue(waitFor(toast("收货人详细地址不能为空")));
        type(activity, R.id.et_collect_detail_address, "科技园");
        activity.findViewById(R.id.tv_other).performClick();
        assertTrue(waitFor(toast("添加成功")));
        String line = sentLine("/user/newAddress");
        assertTrue(line, line.contains("province=%E5%B9%BF%E4%B8%9C%E7%9C%81") && line.contains("name=%E6%9D%8E%E5%9B%9B")
                && line.contains("mobile=13900000000"));
    }
}
