/*
 * Checks the sales-ranking screen for a group-buy commodity. It asserts that the first query
 * carries the commodity id and the default sort type, and that the ranking rows come back in
 * server order. Picking an entry from the sort popup must send a new request with another sort
 * type and change the sort label.
 */
package com.zenbetra.benben.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.SellDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SellDetailTest {

    @Test
    public void salesRankingAndSortSwitch() throws Exception {
        // Two ranked buyers in one page, first with number 3 and second with number 1.
        MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/commodity/buyranklist",
                "{\"data\":{\"pageSize\":10,\"recordCnt\":2,\"list\":[{\"id\":\"r1\",\"nickName\":\"小林\",\"number\":3},{\"id\":\"r2\",\"nickName\":\"小王\",\"number\":1}]}}"));
        // The commodity id "c1" arrives as BUNDLE_STR_KEY.
        SellDetailActivity activity = Robolectric.buildActivity(SellDetailActivity.class, new Intent().putExtra("BUNDLE_STR_KEY", "c1")).setup().get();
        MallTest.waitRequests(server, 1);
        String path = MallTest.request(server, "/groupBuying/commodity/buyranklist").getPath();
        // Before any choice the query uses orderByType=1.
        assertTrue(path, path.contains("groupBuyingCommodityid=c1") && path.contains("orderByType=1"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // The first row shows the first entry of the reply.
        assertEquals("小林", ((TextView) MallTest.row(list, 0).findViewById(R.id.tv_nickname)).getText().toString());

        activity.findViewById(R.id.tv_sort).performClick();
        // Robolectric records the latest PopupWindow, which is the sort menu opened by the click
        // above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow();
        ListView sorts = (ListView) popup.getContentView().findViewById(R.id.listview);
        // Position 2 is the third entry, which here maps to orderByType=3 (2 + 1).
        sorts.performItemClick(null, 2, 2);
        // The new sort makes the second request.
        MallTest.waitRequests(server, 2);
        path = MallTest.request(server, "/groupBuying/commodity/buyranklist").getPath();
        assertTrue(path, path.contains("orderByType=3"));
        // The label takes the chosen entry's text.
        assertEquals("数量降序", ((TextView) activity.findViewById(R.id.tv_sort)).getText().toString());
    }
}
