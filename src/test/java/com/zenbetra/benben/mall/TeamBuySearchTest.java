/*
 * Robolectric tests for group search and for a group's past buys. Search is run from the tv_other
 * view with the text in et_search. An empty text is refused without a request, and a real search
 * sends the text as the name form field, stores it in the ACache history and lists the groups
 * returned. The past-buys screen gets a GroupBean extra, requests that group's buy list and opens
 * goods by buy id.
 */
package com.zenbetra.benben.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.ACache;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.PastTeamBuyActivity;
import com.zenbetra.benben.activitys.SearchTeamBuyActivity;
import com.zenbetra.benben.activitys.TeamBuyDetailActivity;
import com.zenbetra.benben.network.model.resp.group.GetGroupDetailResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeamBuySearchTest {

    @Test
    public void searchGroupsKeepsHistoryAndOpensOne() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/group/getGroupList.do", TeamBuyListsTest.GROUPS));
        SearchTeamBuyActivity activity = Robolectric.buildActivity(SearchTeamBuyActivity.class, new Intent()).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        // The search field is still empty here, so clicking must toast and send nothing, which the
        // request count of 0 proves.
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        search.setText("布艺");
        activity.findViewById(R.id.tv_other).performClick();
        MallTest.waitRequests(server, 1);
        // Form encoding escapes the Chinese text, so the body is URL-decoded before looking for
        // name=布艺.
        String body = URLDecoder.decode(MallTest.request(server, "/group/getGroupList.do").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("name=布艺"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // The searched text is kept in the ACache history under CACHE_TEAMBUY_HISTORY_KEY.
        assertTrue(ACache.get(activity).getAsString("CACHE_TEAMBUY_HISTORY_KEY").contains("布艺"));
        // Row 0 is group 7 from GROUPS, so the detail screen gets "7".
        MallTest.row(list, 0).performClick();
        TeamBuyListsTest.assertOpened(activity, TeamBuyDetailActivity.class, "7");
    }

    @Test
    public void searchErrorShowsServerMessage() throws Exception {
        // This reply makes the group list call fail. The toast must show the reply's msgText, not
        // its msg.
        MockWebServer server = MallTest.serve(MallTest.replies("/group/getGroupList.do", "!{\"msg\":\"Fail\",\"msgText\":\"搜索失败\"}"));
        SearchTeamBuyActivity activity = Robolectric.buildActivity(SearchTeamBuyActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("布");
        activity.findViewById(R.id.tv_other).performClick();
        MallTest.waitRequests(server, 1);
        assertEquals("搜索失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastTeamBuysOfAGroup() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/list",
                "{\"data\":{\"pageNo\":1,\"pageSize\":10,\"recordCnt\":2,\"list\":[{\"id\":\"gb1\",\"title\":\"春季团\"},{\"id\":\"gb2\",\"title\":\"夏季团\"}]}}"));
        // The screen takes the whole group bean as a serializable extra. It reads the id for the
        // request and the name for the title.
        GetGroupDetailResult.DataBean.GroupBean group = new GetGroupDetailResult.DataBean.GroupBean();
        group.id = 7;
        group.name = "布艺团";
        PastTeamBuyActivity activity = Robolectric.buildActivity(PastTeamBuyActivity.class,
                new Intent().putExtra("BUNDLE_OBJ", group)).setup().get();
        MallTest.waitRequests(server, 1);
        String path = MallTest.request(server, "/groupBuying/list").getPath();
        // The first page is requested for group 7, with groupId and pageNo in the query string.
        assertTrue(path, path.contains("groupId=7") && path.contains("pageNo=1"));
        assertEquals("布艺团", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Index 1, the last of the two data rows, holds gb2.
        int row = adapter.getData().size() - 1;
        MallTest.row(list, row).performClick();
        TeamBuyListsTest.assertOpened(activity, GoodsActivity.class, "gb2");
    }
}
