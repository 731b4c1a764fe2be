/*
 * Robolectric tests of the user search, global search and more-results screens, each run against a
 * mock web server whose path dispatcher answers from the bodies map. A test fills the map, starts
 * the screen, types a keyword into the search box and taps the search button, then checks the
 * request the screen sent and the rows its list shows. Follow taps, login prompts and row taps are
 * checked through the intents the shadow records, and setUp stubs addFollow so any follow call
 * succeeds. The last test drives a pull-up gesture to check that paging asks for page 2.
 */
package com.zenbetra.benben.people;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ArticleDetailActivity;
import com.zenbetra.benben.activitys.GlobalSearchActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MoreGobalSearchActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.SearchUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * One user "a" with fansNumber 9, which its row shows as "粉丝：9"; shared by the user search and
     * the global search user tab.
     */
    private static final String USERS = "{\"data\":{\"recordCnt\":1,\"pageSize\":10,\"pageNo\":1,\"list\":"
            + "[{\"userId\":\"a\",\"nickName\":\"小甲\",\"signature\":\"爱胶带\",\"fansNumber\":9,\"follow\":false}]}}";
    private MockWebServer server;
    private final Map<String, String> bodies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        server.setDispatcher(People.paths(bodies));
        // Put after the dispatcher is set; the dispatcher reads the map per request, so the order
        // of these two steps does not matter.
        bodies.put("/user/addFollow", "{\"data\":\"关注成功\"}");
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    /**
     * The count is asserted after the wait, so if the wait ends without n rows the test fails with
     * the expected and actual counts.
     */
    private static void awaitRows(final RecyclerView list, final int n) throws Exception {
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return People.rows(list) == n;
            }
        });
        assertEquals(n, People.rows(list));
    }

    @Test
    public void searchUserFindsFollowsAndKeepsHistory() throws Exception {
        bodies.put("/user/searchUser", USERS);
        SearchUserActivity activity = People.start(SearchUserActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // a blank keyword is refused
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_search)).setText("小甲");
        activity.findViewById(R.id.tv_other).performClick();
        // The keyword travels URL-encoded in the query, so the expected text encodes "小甲" with
        // UTF-8 the same way.
        assertTrue(People.take(server, "/user/searchUser").getPath().contains("nickName=" + java.net.URLEncoder.encode("小甲", "UTF-8")));
        awaitRows(list, 1);
        // The match is a substring anywhere under the row's views, so other text around "粉丝：9"
        // does not matter.
        assertTrue(People.shows(People.row(list, 0), "粉丝：9"));
        // following needs login
        People.row(list, 0).findViewById(R.id.ll_follow).performClick();
        // Before login the follow tap opens the login screen and sends nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        People.login();
        // After login the same tap posts addFollow with the row's user id "a".
        People.row(list, 0).findViewById(R.id.ll_follow).performClick();
        assertTrue(People.take(server, "/user/addFollow").getBody().readUtf8().contains("followUserId=a"));
        // Tapping the row itself opens that user's home page with id "a".
        People.row(list, 0).performClick();
        ProfileTest.assertOpened(activity, MyHomePageActivity.class, "a");
        // a second keyword typed over the first is searched too
        ((EditText) activity.findViewById(R.id.et_search)).setText("小乙");
        activity.findViewById(R.id.tv_other).performClick();
        // The latest dialog is captured right after the second search, and the wait's result is
        // asserted, so the test requires that dialog to have closed.
        final android.app.Dialog searching = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !searching.isShowing();
            }
        }));

        // clearing the box shows both saved keywords as history, also on a new visit
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        // With an empty box the list's first row is the history, and it must hold both keywords
        // searched above.
        assertTrue(People.shows(People.row(list, 0), "小甲") && People.shows(People.row(list, 0), "小乙"));
        // A fresh instance of the screen must rebuild the same history from what was saved, not
        // from the first instance's list.
        SearchUserActivity again = People.start(SearchUserActivity.class, null);
        android.view.View history = People.row((RecyclerView) again.findViewById(R.id.recyclerView), 0);
        assertTrue(People.shows(history, "小甲") && People.shows(history, "小乙"));
    }

    @Test
    public void globalSearchShowsHotWordsContentAndUsers() throws Exception {
        // Two hot words; the wait below needs "胶带" in row 0, so both are known to be shown.
        bodies.put("/advertisement/hotSearch.do", "{\"data\":[{\"businessName\":\"手帐\"},{\"businessName\":\"胶带\"}]}");
        // One NEWS hit with id 3 and one ARTICLE hit with id 4; the row taps below check which
        // detail screen each type opens.
        bodies.put("/search/page.do", "{\"data\":{\"totalHits\":2,\"data\":[{\"id\":3,\"title\":\"新品\",\"type\":\"NEWS\"},"
                + "{\"id\":4,\"title\":\"教程\",\"type\":\"ARTICLE\"}]}}");
        bodies.put("/user/searchUser", USERS);
        GlobalSearchActivity activity = People.start(GlobalSearchActivity.class, null);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The item-count check runs first because row() dereferences the holder at
                // position 0, which an empty list does not have.
                return list.getAdapter().getItemCount() > 0 && People.shows(People.row(list, 0), "胶带");
            }
        });
        assertTrue(People.shows(People.row(list, 0), "手帐"));
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // a hot word searches content
        ((EditText) activity.findViewById(R.id.et_search)).setText("手帐");
        activity.findViewById(R.id.tv_other).performClick();
        String form = People.take(server, "/search/page.do").getBody().readUtf8();
        // Passing the form as the message prints the sent body if the check fails; the content
        // search goes out as type INFORMATION for the first page.
        assertTrue(form, form.contains("searchBusinessType=INFORMATION") && form.contains("pageNo=1"));
        awaitRows(list, 2);
        People.row(list, 0).performClick();
        // The NEWS row opens the information detail screen; the ARTICLE row then opens the article
        // detail with id "4".
        assertEquals(InformationDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        People.row(list, 1).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("4", article.getStringExtra("BUNDLE_STR_KEY"));

        // the user tab needs login, then lists users
        activity.findViewById(R.id.tv_user).performClick();
        // Logged out, the user tab starts LoginActivity instead of searching.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        People.login();
        activity.findViewById(R.id.tv_user).performClick();
        // Once logged in, the same tap sends a user search, whose one result then fills the list.
        assertNotNull(People.take(server, "/user/searchUser"));
        awaitRows(list, 1);
        People.row(list, 0).findViewById(R.id.ll_follow).performClick();
        assertTrue(People.take(server, "/user/addFollow").getBody().readUtf8().contains("followUserId=a"));
    }

    @Test
    public void moreSearchResultsLoadTheNextPage() throws Exception {
        // Only two items arrive although recordCnt is 15, so after page 1 the screen still has
        // more to load.
        bodies.put("/information/informationSearch.do", "{\"data\":{\"recordCnt\":15,\"pageNo\":1,\"list\":[{\"id\":1,\"title\":\"一\"},"
                + "{\"id\":2,\"title\":\"二\"}]}}");
        // With type INFORMATION the screen titles itself "更多资讯内容" and queries informationSearch.do
        // with the keyword.
        Intent intent = new Intent().putExtra("BUNDLE_STR_KEY", "手帐").putExtra("BUNDLE_STR_NEW_KEY", "INFORMATION");
        MoreGobalSearchActivity activity = People.start(MoreGobalSearchActivity.class, intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals("更多资讯内容", ProfileTest.text(activity, R.id.tv_title));
        // The first request must send page 1 and the URL-encoded keyword in its form.
        RecordedRequest first = People.take(server, "/information/informationSearch.do");
        String form = first.getBody().readUtf8();
        assertTrue(form, form.contains("pageNo=1") && form.contains("key=" + java.net.URLEncoder.encode("手帐", "UTF-8")));
        awaitRows(list, 2);
        People.row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The second row passes its id "2" to the detail screen.
        assertEquals("2", next.getStringExtra("BUNDLE_STR_KEY"));

        // 15 results at 10 a page: pulling up asks for page 2
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh header settles
        // The drag runs from y 700 to 0 in 20-pixel steps inside an 800-pixel-high layout, which
        // the pull-to-refresh frame takes as a pull-up.
        People.pullUp(activity.findViewById(R.id.ptrFrameLayout));
        // A second request to the same path must follow the pull, carrying pageNo=2.
        RecordedRequest second = People.take(server, "/information/informationSearch.do");
        assertNotNull(second);
        assertTrue(second.getBody().readUtf8().contains("pageNo=2"));
    }
}
