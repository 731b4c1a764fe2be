/*
 * Robolectric tests of the hot group-buy details screen, where each test launches the activity
 * against a mock server that answers the details path with a canned JSON reply. The shared opener
 * also checks that the one request made at launch carries the key passed in the intent. The list
 * adapter puts the model header before the goods rows and the open-groups footer after them, so
 * view positions run one past the data positions.
 */
package com.zenbetra.benben.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.HotGroupBuyDetailsActivity;
import com.zenbetra.benben.activitys.ProductPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotGroupBuyDetailsTest {

    /**
     * Starts the server, launches with key "h1", waits for exactly one request and returns the
     * ready activity.
     */
    private HotGroupBuyDetailsActivity open(String reply) throws Exception {
        // The dispatcher drops the query string, so the key travelling in the query does not stop
        // the path from matching.
        MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/hot/details.do", reply));
        HotGroupBuyDetailsActivity activity = Robolectric.buildActivity(HotGroupBuyDetailsActivity.class,
                new Intent().putExtra("BUNDLE_HOT_GROUP_BUY_KEY", "h1")).setup().get();
        MallTest.waitRequests(server, 1);
        // The key "h1" from the intent extra must show up in the request path, which proves it was
        // forwarded.
        assertTrue(MallTest.request(server, "/groupBuying/hot/details.do").getPath().contains("h1"));
        return activity;
    }

    @Test
    public void modelShowsGoodsAndOpenGroups() throws Exception {
        HotGroupBuyDetailsActivity activity = open("{\"data\":{\"groupBuyingModel\":{\"name\":\"春季预售\",\"beginTime\":\"2020-03-01 10:00:00\",\"endTime\":\"2020-03-05 10:00:00\"},"
                + "\"commodityList\":[{\"name\":\"棉布\",\"price\":9.9,\"image\":\"a.png\"}],\"groups\":[{\"id\":7,\"name\":\"布艺团\",\"groupBuyingId\":\"gb1\"}]}}");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_more_hot_group_buy_details);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The data holds only the one commodity, because the header and footer are not counted in
        // getData().
        assertEquals(1, adapter.getData().size());
        // Position 0 is the header built from groupBuyingModel, so it carries the model name
        // rather than a commodity.
        View head = MallTest.row(list, 0);
        assertEquals("春季预售", ((TextView) head.findViewById(R.id.tv_hot_group_buy_details_name)).getText().toString());
        // Position 1 is the single commodity, and tapping its image opens the image preview.
        MallTest.row(list, 1).findViewById(R.id.iv_image).performClick();
        TeamBuyListsTest.assertOpened(activity, ProductPreviewActivity.class, null);
        // Position 2 sits past the one data row, so it is the footer that lists the open groups.
        View foot = MallTest.row(list, 2);
        // The count in brackets is the size of the groups array, which is 1 here.
        assertEquals("开团中(1)", ((TextView) foot.findViewById(R.id.tv_hot_grouping)).getText().toString());
        // The footer holds a nested list of groups, and tapping its first row opens the goods
        // screen for that group's groupBuyingId.
        MallTest.row((RecyclerView) foot.findViewById(R.id.footRecyclerView_grouping), 0).performClick();
        TeamBuyListsTest.assertOpened(activity, GoodsActivity.class, "gb1");
    }

    @Test
    public void modelWithNothingShowsTheEmptyView() throws Exception {
        // Both arrays are empty while the model still has a name, which is the case for the empty
        // view.
        HotGroupBuyDetailsActivity activity = open("{\"data\":{\"groupBuyingModel\":{\"name\":\"春季预售\"},\"commodityList\":[],\"groups\":[]}}");
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView_more_hot_group_buy_details)).getAdapter();
        assertEquals(1, adapter.getEmptyViewCount());
    }
}
