/*
 * Covers the delivery list and the delivery detail page. The detail first loads the delivery by
 * id, then its express code decides whether tracking is queried; the goods tab loads the shipped
 * items. INFO is a format template whose %s fills expressCode. With a non-empty code the page
 * requests tracking using the tracking number; with an empty one no tracking request is sent. Each
 * test logs in against a fresh mock server.
 */
package com.zenbetra.benben.store;

import static com.zenbetra.benben.store.Stores.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.activitys.DistributionDetailActivity;
import com.zenbetra.benben.activitys.MyDistributionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    /**
     * recordId and storehouseId are expected later in the goods-detail request.
     */
    static final String INFO = "{\"data\":{\"group\":\"布艺社\",\"id\":\"d1\",\"recordId\":\"5\",\"storehouseId\":\"s1\",\"trackingNo\":\"SF123\","
            + "\"expressName\":\"顺丰速运\",\"expressCode\":\"%s\"}}";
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
    public void listsDeliveriesAndOpensOne() throws Exception {
        server.setDispatcher(paths("/user/cleanAddressList", "{\"data\":[{\"id\":\"d1\",\"group\":\"布艺社\",\"expressName\":\"顺丰速运\",\"trackingNo\":\"SF123\"}]}"));
        MyDistributionActivity activity = open(MyDistributionActivity.class);
        assertTrue(waitFor(shows(activity, "SF123")));
        // Tapping the row holding the express name opens the detail with delivery id d1 as its
        // extra.
        clickParent(activity, "顺丰速运");
        Intent intent = next(activity, DistributionDetailActivity.class);
        assertEquals("d1", intent.getStringExtra("BUNDLE_STR_KEY"));

        // A new screen given an empty list shows the empty-state text instead of rows.
        server.setDispatcher(paths("/user/cleanAddressList", "{\"data\":[]}"));
        activity = open(MyDistributionActivity.class);
        assertTrue(waitFor(shows(activity, "没有配送信息")));
    }

    @Test
    public void detailShowsTracesThenGoods() throws Exception {
        server.setDispatcher(paths("/user/cleanAddressInfo", String.format(INFO, "SF"),
                "/user/expressInfo", "{\"data\":{\"Success\":true,\"Traces\":[{\"AcceptTime\":\"2020-01-02 10:00:00\",\"AcceptStation\":\"已揽收\"},"
                        + "{\"AcceptTime\":\"2020-01-03 11:30:00\",\"AcceptStation\":\"已签收\"}]}}",
                "/storehouse/cleanStorehouseDetail", "{\"data\":{\"storeHouseDetails\":[{\"name\":\"手帐本\",\"number\":3}]}}"));
        DistributionDetailActivity activity = open(DistributionDetailActivity.class, "BUNDLE_STR_KEY", "d1");
        // 已签收 is the last trace, so seeing it means the trace list was rendered through its end.
        assertTrue(waitFor(shows(activity, "已签收")));
        assertTrue(sentLine("/user/cleanAddressInfo").contains("d1"));
        String express = sentLine("/user/expressInfo");
        assertTrue(express, express.contains("SF123"));
        // Trace times are shown shortened to month-day and hour:minute, dropping the year and the
        // seconds.
        assertNotNull(find(activity.getWindow().getDecorView(), "01-02 10:00"));
        assertNotNull(find(activity.getWindow().getDecorView(), "顺丰速运"));

        // The goods tab loads the storehouse detail using recordId 5 and storehouseId s1 from
        // INFO.
        clickParent(activity, "商品详情");
        assertTrue(waitFor(shows(activity, "手帐本")));
        String goods = sentLine("/storehouse/cleanStorehouseDetail");
        assertTrue(goods, goods.contains("5") && goods.contains("s1"));
    }

    @Test
    public void noExpressOrUnknownExpressShowsNoTracking() throws Exception {
        server.setDispatcher(paths("/user/cleanAddressInfo", String.format(INFO, "")));
        DistributionDetailActivity activity = open(DistributionDetailActivity.class, "BUNDLE_STR_KEY", "d1");
        assertTrue(waitFor(shows(activity, "没有查到物流信息")));
        // An empty express code skips the tracking request entirely.
        assertNull(sentLine("/user/expressInfo"));

        // A non-empty code whose tracking reply is prefixed with '!' ends in the same no-tracking
        // text.
        server.setDispatcher(paths("/user/cleanAddressInfo", String.format(INFO, "SF"),
                "/user/expressInfo", "!{\"msg\":\"Can not get express information\",\"msgText\":\"无物流\"}"));
        activity = open(DistributionDetailActivity.class, "BUNDLE_STR_KEY", "d1");
        assertTrue(waitFor(shows(activity, "没有查到物流信息")));
    }
}
