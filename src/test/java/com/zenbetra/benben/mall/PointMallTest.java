/*
 * Covers the point mall: the list screen opens the detail screen for a tapped item, and the detail
 * screen shows the item and guards the exchange behind login. A logged-in exchange needs a
 * confirmation dialog before the exchange request is sent. The list and the detail both call the
 * same path, so each test supplies the reply shape that screen expects.
 */
package com.zenbetra.benben.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MallPointGoodsDetailActivity;
import com.zenbetra.benben.activitys.MallPointGoodsListActivity;
import com.zenbetra.benben.cache.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PointMallTest {

    @Test
    public void pointGoodsListOpensDetail() throws Exception {
        // The list reply is paged, and recordCnt 1 with pageSize 10 fits on one page.
        MockWebServer server = MallTest.serve(MallTest.replies("/point/pointConversionCore",
                "{\"data\":{\"pageSize\":10,\"recordCnt\":1,\"list\":[{\"pointCommodityId\":\"p1\",\"pointCommodityName\":\"抱枕\",\"pointCommodityPrice\":200}]}}"));
        MallPointGoodsListActivity activity = Robolectric.buildActivity(MallPointGoodsListActivity.class, new Intent()).setup().get();
        MallTest.waitRequests(server, 1);
        // The list must be fetched with POST, and the dispatcher answers any method on a path
        // match.
        assertEquals("POST", MallTest.request(server, "/point/pointConversionCore").getMethod());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        MallTest.row(list, 0).performClick();
        // The tapped item's pointCommodityId "p1" must reach the detail screen.
        TeamBuyListsTest.assertOpened(activity, MallPointGoodsDetailActivity.class, "p1");
    }

    @Test
    public void detailShowsItemAndExchangesWhenLoggedIn() throws Exception {
        // The detail reply holds a single object under data, and the exchange reply's data string
        // is shown as a toast.
        MockWebServer server = MallTest.serve(MallTest.replies("/point/pointConversionCore",
                "{\"data\":{\"pointCommodityId\":\"p1\",\"pointCommodityName\":\"抱枕\",\"pointCommodityPrice\":200,\"pointCommodityStock\":3,\"pointCommodityContent\":\"纯棉\"}}",
                "/point/exchangePointCommodity", "{\"data\":\"兑换成功,请留意发货\"}"));
        // The id arrives as BUNDLE_STR_KEY and must show up in the detail request path.
        MallPointGoodsDetailActivity activity = Robolectric.buildActivity(MallPointGoodsDetailActivity.class, new Intent().putExtra("BUNDLE_STR_KEY", "p1")).setup().get();
        MallTest.waitRequests(server, 1);
        assertTrue(MallTest.request(server, "/point/pointConversionCore").getPath().contains("p1"));
        assertEquals("抱枕", CartCheckoutTest.text(activity, R.id.tv_goods_name));
        // The price 200 is shown with the point-currency suffix appended.
        assertEquals("200熊猫币", CartCheckoutTest.text(activity, R.id.tv_goods_price));
        assertEquals("立即兑换", CartCheckoutTest.text(activity, R.id.tv_exchange));

        // While logged out, the exchange button leads to the login screen instead of the dialog.
        UserCache.setLoggedIn(false);
        activity.findViewById(R.id.tv_exchange).performClick();
        TeamBuyListsTest.assertOpened(activity, LoginActivity.class, null);

        UserCache.setLoggedIn(true);
        activity.findViewById(R.id.tv_exchange).performClick();
        // The latest dialog is the confirmation, and its text repeats the 200-point price.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认使用200熊猫币兑换该商品?", dialog.getContentView().getText().toString());
        // Only the positive button sends the exchange, which is the second request awaited next.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        MallTest.waitRequests(server, 2);
        assertTrue(MallTest.request(server, "/point/exchangePointCommodity").getPath().contains("p1"));
        // The toast repeats the data string from the exchange reply exactly.
        assertEquals("兑换成功,请留意发货", ShadowToast.getTextOfLatestToast());
    }
}
