/*
 * Robolectric tests for the screens that list groups and group buys: the hot group-buy list, the
 * paged list of all groups, and the user's joined groups with recommendations as a fallback. Each
 * test serves canned replies, waits for the expected number of requests, and then clicks rows and
 * checks which activity starts and with what id. assertOpened and GROUPS are shared with the other
 * tests in the package.
 */
package com.zenbetra.benben.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.GroupListActivity;
import com.zenbetra.benben.activitys.HotGroupBuyActivity;
import com.zenbetra.benben.activitys.MoreTeamBuyActivity;
import com.zenbetra.benben.activitys.SaveWorryTeamBuyGuideActivity;
import com.zenbetra.benben.activitys.SearchTeamBuyActivity;
import com.zenbetra.benben.activitys.TeamBuyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamBuyListsTest {
    /**
     * A two-group page, ids 7 and 8, also used by the search test. Ids are numbers here but reach
     * the next screen as strings.
     */
    static final String GROUPS = "{\"data\":{\"pageNo\":1,\"pageSize\":10,\"recordCnt\":2,\"list\":[{\"id\":7,\"name\":\"布艺团\",\"city\":\"杭州\"},{\"id\":8,\"name\":\"棉麻团\",\"city\":\"苏州\"}]}}";

    /**
     * Takes the next started activity off Robolectric's queue, so each call checks a different
     * start. It checks the class, and also the BUNDLE_STR_KEY extra when id is not null. With no
     * started activity, next is null and the check fails on it.
     */
    static void assertOpened(android.app.Activity activity, Class<?> target, String id) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        if (id != null) assertEquals(id, next.getStringExtra("BUNDLE_STR_KEY"));
    }

    @Test
    public void hotGroupBuysListAndOpenGoods() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/hot/muticondition/list",
                "{\"data\":{\"recordCnt\":1,\"pageSize\":10,\"list\":[{\"groupBuyingId\":\"gb1\",\"name\":\"春季团\"}]}}",
                "/user/activity/newYearActivity", "{\"data\":{\"notExpire\":\"no\"}}"));
        // Start-up sends two requests, the hot list and the new-year activity check, hence the
        // wait for two.
        HotGroupBuyActivity activity = Robolectric.buildActivity(HotGroupBuyActivity.class, new Intent()).setup().get();
        MallTest.waitRequests(server, 2);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_hot_group_buy);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        // The hot list row's groupBuyingId, gb1, is the id handed to the goods screen.
        MallTest.row(list, 0).performClick();
        assertOpened(activity, GoodsActivity.class, "gb1");
        // The tv_other view on this screen leads to the guide, with no id extra.
        activity.findViewById(R.id.tv_other).performClick();
        assertOpened(activity, SaveWorryTeamBuyGuideActivity.class, null);
    }

    @Test
    public void moreTeamBuyPagesGroupsAndOpensOne() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/group/getGroupList.do", GROUPS));
        MoreTeamBuyActivity activity = Robolectric.buildActivity(MoreTeamBuyActivity.class, new Intent()).setup().get();
        MallTest.waitRequests(server, 1);
        // The group list request sends form parameters in its body. With no search text, the test
        // expects name=0 and the first page.
        String body = MallTest.request(server, "/group/getGroupList.do").getBody().readUtf8();
        assertTrue(body, body.contains("name=0") && body.contains("pageNo=1"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // Row 1 is the second group, so the detail screen gets its id 8 as the string "8".
        MallTest.row(list, 1).performClick();
        assertOpened(activity, TeamBuyDetailActivity.class, "8");
    }

    @Test
    public void groupListShowsJoinedGroupsOrRecommendations() throws Exception {
        // One joined group, id 7, holding one group buy, gb1.
        MockWebServer server = MallTest.serve(MallTest.replies("/group/getJoinGroups.do",
                "{\"data\":{\"groups\":[{\"id\":7,\"name\":\"布艺团\",\"groupBuyingBTOs\":[{\"id\":\"gb1\",\"title\":\"春季团\"}]}]}}"));
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class, new Intent()).setup().get();
        MallTest.waitRequests(server, 1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        android.view.View row = MallTest.row(list, 0);
        assertEquals("布艺团", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The row header opens the group's detail with the group id, while the nested list opens
        // goods with the buy id.
        row.findViewById(R.id.ll_team_head).performClick();
        assertOpened(activity, TeamBuyDetailActivity.class, "7");
        // Each group row holds its own RecyclerView of buys. Its row 0 is gb1.
        MallTest.row((RecyclerView) row.findViewById(R.id.groupbuy_recyclerview), 0).performClick();
        assertOpened(activity, GoodsActivity.class, "gb1");

        // no joined group: recommended groups instead, and the way to find more
        server = MallTest.serve(MallTest.replies("/group/getJoinGroups.do", "{\"data\":{\"groups\":[]}}",
                "/advertisement/recommendationGroup.do", "{\"data\":[{\"id\":3,\"businessId\":\"9\",\"businessName\":\"丝绸团\",\"name\":\"丝绸团\"}]}"));
        // An empty joined-group list makes the screen fetch recommendations as well, giving two
        // requests instead of one.
        activity = Robolectric.buildActivity(GroupListActivity.class, new Intent()).setup().get();
        MallTest.waitRequests(server, 2);
        RecyclerView recommended = (RecyclerView) activity.findViewById(R.id.recommendteam_recyclerView);
        assertEquals(1, ((BaseQuickAdapter) recommended.getAdapter()).getData().size());
        MallTest.row(recommended, 0).performClick();
        // A recommended row opens the detail with its businessId, "9", not its own id 3.
        assertOpened(activity, TeamBuyDetailActivity.class, "9");
        activity.findViewById(R.id.tv_find_team).performClick();
        assertOpened(activity, SearchTeamBuyActivity.class, null);
    }
}
