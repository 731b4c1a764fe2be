/*
 * Drives the team-buy search screen across its four tabs against one mock server that answers
 * every search path. Launch loads the hot-search tags. A search with empty input is refused with a
 * toast. Once the keyword is typed, each tab must send it to its own endpoint and open its own
 * detail screen with the id of the first result. The request count climbs by one per tab, and the
 * waits below rely on that.
 */
package com.zenbetra.benben.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.MallPointGoodsDetailActivity;
import com.zenbetra.benben.activitys.MallTeamBuySearchActivity;
import com.zenbetra.benben.activitys.TeamBuyDetailActivity;
import com.zenbetra.benben.view.TopMallTeamBuySearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import co.hkm.soltag.TagContainerLayout;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallTeamBuySearchTest {

    @Test
    public void eachTabSearchesItsKindAndOpensTheResult() throws Exception {
        // One dispatcher covers the hot-search tags and the four per-tab search endpoints, so
        // switching tabs needs no new server.
        MockWebServer server = MallTest.serve(MallTest.replies(
                "/mall/HotSearch", "{\"data\":[\"棉布\",\"丝绸\"]}",
                "/groupBuying/hot/list.do", "{\"data\":{\"recordCnt\":1,\"pageSize\":10,\"list\":[{\"groupBuyingId\":\"gb1\",\"name\":\"棉布团\"}]}}",
                "/point/pointCommoditySearch", "{\"data\":{\"recordCnt\":1,\"pageSize\":10,\"list\":[{\"pointCommodityId\":\"p1\",\"pointCommodityName\":\"棉布抱枕\"}]}}",
                "/point/groupCommoditySearch", "{\"data\":{\"recordCnt\":1,\"pageSize\":10,\"list\":[{\"groupBuyingId\":\"gb3\",\"name\":\"棉布\"}]}}",
                "/group/getGroupList.do", TeamBuyListsTest.GROUPS));
        MallTeamBuySearchActivity activity = Robolectric.buildActivity(MallTeamBuySearchActivity.class, new Intent()).setup().get();
        // The single request at launch is the hot-search lookup.
        MallTest.waitRequests(server, 1);
        // The reply lists two words, so two tags appear.
        assertEquals(2, ((TagContainerLayout) activity.findViewById(R.id.hotLayout)).getTags().size());
        activity.findViewById(R.id.tv_other).performClick();
        // Nothing is typed yet, so the search button only shows the prompt toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_search)).setText("棉布");
        // This search on tab 0 makes the second request, which is why the loop waits for 2 + tab
        // requests.
        activity.findViewById(R.id.tv_other).performClick();
        // Paths, target screens and expected ids are matched by tab index, for example tab 1 is
        // the point-goods search that opens the point detail for "p1".
        String[] paths = {"/groupBuying/hot/list.do", "/point/pointCommoditySearch", "/point/groupCommoditySearch", "/group/getGroupList.do"};
        Class<?>[] targets = {GoodsActivity.class, MallPointGoodsDetailActivity.class, GoodsActivity.class, TeamBuyDetailActivity.class};
        String[] ids = {"gb1", "p1", "gb3", "7"};
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        for (int tab = 0; tab < 4; tab++) {
            // Tab 0 is already active from the search click, so only later tabs need a tab click
            // to start their search.
            if (tab > 0) ((TopMallTeamBuySearchView) activity.findViewById(R.id.topMallSearchView)).performTabClick(tab);
            MallTest.waitRequests(server, 2 + tab);
            okhttp3.mockwebserver.RecordedRequest request = MallTest.request(server, paths[tab]);
            // The keyword may be sent in the query or in a form body, so both are joined and
            // URL-decoded before the check for the Chinese keyword.
            String sent = URLDecoder.decode(request.getPath() + request.getBody().readUtf8(), "UTF-8");
            assertTrue(sent, sent.contains("棉布"));
            // The same RecyclerView is reused, so a non-empty adapter shows that this tab's
            // results arrived.
            assertTrue(((BaseQuickAdapter) list.getAdapter()).getData().size() > 0);
            MallTest.row(list, 0).performClick();
            TeamBuyListsTest.assertOpened(activity, targets[tab], ids[tab]);
        }
    }
}
