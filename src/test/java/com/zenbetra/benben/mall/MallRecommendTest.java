/*
 * Checks the recommend screen once per section type 1 to 3, which is passed as BUNDLE_INT_KEY.
 * Each type must request its own list path, show its own title and open the goods screen for the
 * listed groupBuyingId when a row is tapped. Every round builds a fresh server and activity, so no
 * request or list state carries over.
 */
package com.zenbetra.benben.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.MallRecommendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MallRecommendTest {

    @Test
    public void eachSectionLoadsItsListAndOpensGoods() throws Exception {
        String list = "{\"data\":[{\"groupBuyingId\":\"gb1\",\"businessContent\":\"春季团\",\"lowestPrice\":9.9}]}";
        // Indexed by type minus one, and kept exactly as the activity builds each path so that the
        // dispatcher's plain map lookup finds it.
        String[] paths = {"/advertisement//muticondition/getSpotGroupBuyModel.do", "/advertisement/muticondition/hotGroupBuyModel.do", "/group/muticondition/todayAbort"};
        String[] titles = {"现货团购", "推荐团购", "今日截团"};
        for (int type = 1; type <= 3; type++) {
            // The same one-item reply serves every section, so only the path and the title tell
            // the types apart.
            MockWebServer server = MallTest.serve(MallTest.replies(paths[type - 1], list));
            MallRecommendActivity activity = Robolectric.buildActivity(MallRecommendActivity.class, new Intent().putExtra("BUNDLE_INT_KEY", type)).setup().get();
            MallTest.waitRequests(server, 1);
            // Consumes the request to this section's path and fails if none arrives within two
            // seconds.
            MallTest.request(server, paths[type - 1]);
            assertEquals(titles[type - 1], CartCheckoutTest.text(activity, R.id.tv_title));
            RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recyclerView);
            // One entry in the reply gives one row.
            assertEquals(1, ((BaseQuickAdapter) recycler.getAdapter()).getData().size());
            MallTest.row(recycler, 0).performClick();
            TeamBuyListsTest.assertOpened(activity, GoodsActivity.class, "gb1");
        }
    }
}
