/*
 * Tests the shopping cart screen. It checks the totals computed from the cart reply, the hand-off
 * of the selected groups to the confirm screen and the refusal when nothing is selected. It also
 * checks that an empty cart hides the bottom bar and that quantity changes and swipe deletes send
 * their requests and update the total. The cart is a list of groups, each with a nested list of
 * items, and every item starts selected.
 */
package com.zenbetra.benben.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.SaveWorryCarConfirmActivity;
import com.zenbetra.benben.activitys.ShopCarActivity;
import com.zenbetra.benben.view.QuantityView;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopCarActivityTest {
    /**
     * One group gb1 with two items: i1 is type 1, 12.5 × 2 with point proportion 1, and i2 is type
     * 0, 30 × 1 with proportion 0.
     */
    static final String CART = "{\"data\":[{\"groupBuyingId\":\"gb1\",\"groupBuyingName\":\"布艺团\",\"groupBuyingAbortTime\":\"2020-01-01 10:00:00\",\"groupBuyingCommodityList\":["
            + "{\"id\":\"i1\",\"groupBuyingId\":\"gb1\",\"groupBuyingCommodityName\":\"棉布\",\"groupBuyingCommodityType\":1,\"groupBuyingCommodityPrice\":12.5,\"groupBuyingCommodityNum\":2,\"returnPointProportion\":1},"
            + "{\"id\":\"i2\",\"groupBuyingId\":\"gb1\",\"groupBuyingCommodityName\":\"麻布\",\"groupBuyingCommodityType\":0,\"groupBuyingCommodityPrice\":30,\"groupBuyingCommodityNum\":1,\"returnPointProportion\":0}]}]}";

    @Test
    public void cartShowsTotalsAndGoesToConfirm() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/shoppingCart/myShoppingCart", CART));
        ShopCarActivity activity = Robolectric.buildActivity(ShopCarActivity.class, new Intent()).setup().get();
        MallTest.waitRequests(server, 1);
        MallTest.request(server, "/shoppingCart/myShoppingCart");
        // The outer list has one row per group, not per item.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // 12.5 × 2 + 30 × 1 = 55.00.
        assertEquals("¥ 55.00", ((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString());
        // The type 0 item counts as 1 piece, and the type 1 item adds its quantity 2 as meters.
        assertEquals("(共1件,2m)", ((TextView) activity.findViewById(R.id.tv_total_piece)).getText().toString());
        // Points are 12.5 × 2 × 1 + 30 × 1 × 0 = 25.
        assertEquals("可获得25积分", ((TextView) activity.findViewById(R.id.tv_send_point)).getText().toString());

        activity.findViewById(R.id.tv_go_calc).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveWorryCarConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The selected groups travel as a serializable list under BUNDLE_OBJ.
        ArrayList<MyShoppingCartResult.DataBean> groups = (ArrayList<MyShoppingCartResult.DataBean>) next.getSerializableExtra("BUNDLE_OBJ");
        // Both items are selected by default, so both reach the confirm screen.
        assertEquals(2, groups.get(0).groupBuyingCommodityList.size());

        // select-all off: nothing selected, checkout refused
        activity.findViewById(R.id.ll_check).performClick();
        // With every item cleared the total drops to zero.
        assertEquals("¥ 0.00", ((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString());
        activity.findViewById(R.id.tv_go_calc).performClick();
        // Checkout with nothing selected only shows a toast.
        assertEquals("请选择商品!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCartHidesTotalsBar() throws Exception {
        // an empty cart leaves no totals and checkout bar
        MockWebServer server = MallTest.serve(MallTest.replies("/shoppingCart/myShoppingCart", "{\"data\":[]}"));
        ShopCarActivity activity = Robolectric.buildActivity(ShopCarActivity.class, new Intent()).setup().get();
        MallTest.waitRequests(server, 1);
        // An empty data array leaves the bottom totals bar GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void quantityChangeAndDeleteReachTheServer() throws Exception {
        // The number reply echoes 3, and the delete reply is an empty body sent with status 200.
        MockWebServer server = MallTest.serve(MallTest.replies("/shoppingCart/myShoppingCart", CART,
                "/shoppingCart/shoppingCartCommodityNumber", "{\"data\":\"3\"}", "/shoppingCart/userDeleteShoppingCartCommodity", ""));
        ShopCarActivity activity = Robolectric.buildActivity(ShopCarActivity.class, new Intent()).setup().get();
        MallTest.waitRequests(server, 1);
        // The items sit in a RecyclerView nested inside the group row.
        RecyclerView items = (RecyclerView) MallTest.row((RecyclerView) activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.swipeMenuRecyclerView);
        ((QuantityView) MallTest.row(items, 0).findViewById(R.id.quantityView_default)).setQuantity(3, true);
        // Setting quantity 3 with notification on sends the second request.
        MallTest.waitRequests(server, 2);
        String path = MallTest.request(server, "/shoppingCart/shoppingCartCommodityNumber").getPath();
        // The item id and the new number both travel in the query.
        assertTrue(path, path.contains("shoppingCart=i1") && path.contains("shoppingCartNumber=3"));
        // 12.5 × 3 + 30 = 67.50.
        assertEquals("¥ 67.50", ((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString());

        // the swipe menu's delete on the second item
        SwipeMenuLayout row = (SwipeMenuLayout) MallTest.row(items, 1);
        // Opens the right swipe menu, and computeScroll then advances the scroll so the menu is in
        // place before its button is clicked.
        row.smoothOpenRightMenu(0);
        row.computeScroll();
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        MallTest.waitRequests(server, 3);
        // The delete names the second item, i2.
        assertTrue(MallTest.request(server, "/shoppingCart/userDeleteShoppingCartCommodity").getPath().contains("shoppingCart=i2"));
        assertEquals(1, items.getAdapter().getItemCount());
        // Only i1 remains, 12.5 × 3 = 37.50.
        assertEquals("¥ 37.50", ((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString());
    }
}
