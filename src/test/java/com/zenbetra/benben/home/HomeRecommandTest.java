/*
 * Robolectric tests of the home screen's recommend tab, each run against a local server with
 * replies keyed by path and stopped after each test. Labels from labelList become tabs, and each
 * label page loads its feed from newRecommend in pages of 6. The tests cover opening items, praise
 * and collect, retry after failed label or page loads, pull to refresh, the collection tab, the
 * sort header, topic and mention links, and a bus event that brings the feed back. homeBodies is
 * the default reply set that the other home tests reuse. feed and labelList poll until a page's
 * list holds enough rows.
 */
package com.zenbetra.benben.home;

import static com.zenbetra.benben.home.HomeTestSupport.bodies;
import static com.zenbetra.benben.home.HomeTestSupport.fragment;
import static com.zenbetra.benben.home.HomeTestSupport.row;
import static com.zenbetra.benben.home.HomeTestSupport.take;
import static com.zenbetra.benben.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.Screens;
import com.zenbetra.benben.activitys.HomeRecommandTabDetailActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.TopicActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.network.model.resp.square.CollectionListResult;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.adapter.HomeRecommandAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.frgts.HomeFragment;
import com.zenbetra.benben.frgts.HomeRecommandFragment;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.frgts.HomeRecommandTabFragment;
import com.zenbetra.benben.view.AutoSlidingTabLayout;

import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HomeRecommandTest {
    /**
     * Two labels: L1 becomes the first tab and L2 the second.
     */
    static final String LABELS = "{\"data\":[{\"labelId\":\"L1\",\"label\":\"手帐\"},{\"labelId\":\"L2\",\"label\":\"文具\"}]}";
    /**
     * Two items on one page (recordCnt 2 is below pageSize 6): d1 of dynamicType 0 with praise
     * count 3, and d2 of dynamicType 1.
     */
    static final String FEED = "{\"data\":{\"recordCnt\":2,\"pageSize\":6,\"list\":["
            + "{\"dynamicId\":\"d1\",\"dynamicType\":0,\"dynamicTitle\":\"资讯一\",\"dynamicPraiseCount\":3},"
            + "{\"dynamicId\":\"d2\",\"dynamicType\":1,\"dynamicTitle\":\"文章二\"}]}}";
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        HomeTestSupport.finish(server);
    }

    /**
     * Each call builds a new ConcurrentHashMap, so a test can change replies while the server
     * thread reads them; the blogger list is empty by default.
     */
    static Map<String, String> homeBodies() {
        return bodies("/user/activity/popup.do", "{\"data\":{}}", "/user/activity/newYearActivity", "{\"data\":{}}",
                "/communityHomePage/labelList", LABELS, "/communityHomePage/newRecommend", FEED,
                "/advertisement/blogger.do", "{\"data\":{\"list\":[]}}");
    }

    /**
     * The first label page's list once it holds at least the given number of rows, after both of the page's
     * first-page requests (its own and its parent's refresh) are answered and shown.
     */
    static RecyclerView feed(final MainActivity activity, final int rows) throws Exception {
        // Screens.count matches the whole method-and-path line, so the query must keep this order:
        // pageNumber, pageSize, then labelId.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.count("GET /communityHomePage/newRecommend?pageNumber=1&pageSize=6&labelId=L1") >= 2;
            }
        }));
        // Both page-1 answers are given time to be shown before rows are read.
        HomeTestSupport.idle(200);
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HomeRecommandTabFragment tab = fragment(activity, HomeRecommandTabFragment.class);
                list[0] = tab == null || tab.getView() == null ? null
                        : (RecyclerView) tab.getView().findViewById(R.id.recommend_page_recyclerView);
                return list[0] != null && list[0].getAdapter().getItemCount() >= rows;
            }
        }));
        return list[0];
    }

    @Test
    public void labelFeedShowsRepliesAndOpensItem() throws Exception {
        server = HomeTestSupport.server(homeBodies());
        final MainActivity activity = HomeTestSupport.main();
        RecyclerView[] list = {feed(activity, 2)};
        AutoSlidingTabLayout tabs = (AutoSlidingTabLayout) fragment(activity, HomeRecommandFragment.class).getView()
                .findViewById(R.id.slidingTabLayout);
        // Tab 1 shows the second label's name from LABELS.
        assertEquals("文具", ((TextView) tabs.getTabView(1)).getText().toString());
        // the shown label's first page (the next label's page may be asked for first)
        assertTrue(Screens.seen.toString(), Screens.sentLine("/communityHomePage/newRecommend?pageNumber=1&pageSize=6&labelId=L1") != null);

        assertEquals("资讯一", ((TextView) row(list[0], 0).findViewById(R.id.tv_content)).getText().toString());
        // A dynamicType 0 row opens InformationDetailActivity with its dynamicId, d1, as the
        // string extra.
        row(list[0], 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d1", next.getStringExtra("BUNDLE_STR_KEY"));
    }

    @Test
    public void praiseAndCollectSendAndCount() throws Exception {
        Map<String, String> bodies = homeBodies();
        // Making d2 type 2 turns it into a square post, so its praise should go through
        // /square/praise.do.
        bodies.put("/communityHomePage/newRecommend", FEED.replace("\"dynamicType\":1", "\"dynamicType\":2"));
        bodies.put("/information/praise.do", "{\"data\":\"点赞成功\"}");
        bodies.put("/square/praise.do", "{\"data\":\"赞+1\"}");
        // An empty reply is enough here, because only the request body is checked.
        bodies.put("/information/collection/add.do", "");
        server = HomeTestSupport.server(bodies);
        MainActivity activity = HomeTestSupport.main();
        RecyclerView list = feed(activity, 2);
        // logged out: praise asks for login first
        row(list, 0).findViewById(R.id.ll_zan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logging in after the feed is shown puts token tk into the praise request.
        HomeTestSupport.login();
        row(list, 0).findViewById(R.id.ll_zan).performClick();
        // The toast shows the reply's data text once the praise call succeeds.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "点赞成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertTrue(take(server, "/information/praise.do").getBody().readUtf8().contains("id=d1&token=tk"));
        // The count shown goes from the feed's 3 to 4 after a successful praise.
        assertEquals("4", ((TextView) row(list, 0).findViewById(R.id.tv_zanCount)).getText().toString());

        row(list, 0).findViewById(R.id.ll_collect).performClick();
        assertEquals("id=d1&type=0", take(server, "/information/collection/add.do").getBody().readUtf8());

        // a square post is praised through the square call
        row(list, 1).findViewById(R.id.ll_zan).performClick();
        // Only the id is fixed here, so the check is on the body's start.
        assertTrue(take(server, "/square/praise.do").getBody().readUtf8().startsWith("id=d2"));
    }

    @Test
    public void labelErrorRetriesAndEmptyLabelsSayNone() throws Exception {
        Map<String, String> bodies = homeBodies();
        // A leading "!" makes the server answer 500 with the rest as the body.
        bodies.put("/communityHomePage/labelList", "!{\"msg\":\"busy\"}");
        server = HomeTestSupport.server(bodies);
        MainActivity activity = HomeTestSupport.main();
        final android.view.View root = fragment(activity, HomeRecommandFragment.class).getView();
        final TextView[] message = new TextView[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                message[0] = findText(root, "网络不给力，加载失败");
                return message[0] != null && message[0].isShown();
            }
        }));
        // The reply is changed before the retry; the concurrent map lets the server thread see the
        // new value.
        bodies.put("/communityHomePage/labelList", "{\"data\":[]}");
        ((android.view.View) message[0].getParent()).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView empty = findText(root, "没有相关推荐");
                return empty != null && empty.isShown();
            }
        }));
    }

    /**
     * Depth-first search in child order for a TextView whose text equals the given text exactly;
     * returns the first match, or null.
     */
    static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One feed page of count type-0 items numbered from from, reporting total records and page
     * size 6. For example, page(6, 2, 8) lists d6 and d7 with recordCnt 8.
     */
    private static String page(int from, int count, int total) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            list.append(i == from ? "" : ",").append("{\"dynamicId\":\"d").append(i).append("\",\"dynamicType\":0}");
        }
        return "{\"data\":{\"recordCnt\":" + total + ",\"pageSize\":6,\"list\":[" + list + "]}}";
    }

    @Test
    public void loadMoreRetriesAfterErrorAndRefreshRestartsAtPageOne() throws Exception {
        Map<String, String> bodies = homeBodies();
        // Six of eight records on page 1, so the feed should ask for a second page.
        bodies.put("/communityHomePage/newRecommend", page(0, 6, 8));
        // The server picks the longest key the path starts with, so only paths beginning
        // ?pageNumber=2 get this 500. Page-1 paths still fall back to the shorter key.
        bodies.put("/communityHomePage/newRecommend?pageNumber=2", "!{\"msg\":\"x\",\"msgText\":\"服务器开小差\"}");
        server = HomeTestSupport.server(bodies);
        MainActivity activity = HomeTestSupport.main();
        final RecyclerView list = feed(activity, 6);
        final HomeRecommandAdapter adapter = (HomeRecommandAdapter) list.getAdapter();
        // Laying out the list down to the last data row lets it ask for the next page, which fails
        // with the reply's msgText.
        row(list, 5);
        // a failed next page keeps the rows and tells why
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "服务器开小差".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The failed page leaves the six loaded rows in place.
        assertEquals(6, adapter.getData().size());

        bodies.put("/communityHomePage/newRecommend?pageNumber=2", page(6, 2, 8));
        // Row 6 sits past the six data rows; clicking it retries page 2, which now answers d6 and
        // d7.
        row(list, 6).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll lays the list out again so the new rows get bound.
                row(list, 6);
                return adapter.getData().size() == 8;
            }
        }));
        assertTrue(take(server, "/communityHomePage/newRecommend?pageNumber=2") != null);

        // pull to refresh reloads the first page only
        final PtrFrameLayout refresh = (PtrFrameLayout) fragment(activity, HomeRecommandFragment.class).getView()
                .findViewById(R.id.recommend_ptrFrameLayout);
        // A refresh asks for page 1 again, and the data drops from 8 rows back to the 6 on that
        // page.
        refresh.autoRefresh();
        assertTrue(take(server, "/communityHomePage/newRecommend?pageNumber=1") != null);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getData().size() == 6;
            }
        }));
    }

    /**
     * Scans the recommend fragment's child fragments, each cast to a tab fragment, and keeps the
     * list of the one whose label id matches and whose view exists. Waits until that list's data
     * holds at least rows items.
     */
    private static RecyclerView labelList(final MainActivity activity, final String labelId, final int rows) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HomeRecommandFragment recommand = fragment(activity, HomeRecommandFragment.class);
                for (android.support.v4.app.Fragment f : recommand.getChildFragmentManager().getFragments()) {
                    HomeRecommandTabFragment tab = (HomeRecommandTabFragment) f;
                    if (labelId.equals(tab.getLabel().labelId) && tab.getView() != null) {
                        list[0] = (RecyclerView) tab.getView().findViewById(R.id.recommend_page_recyclerView);
                    }
                }
                return list[0] != null && ((HomeRecommandAdapter) list[0].getAdapter()).getData().size() >= rows;
            }
        }));
        return list[0];
    }

    @Test
    public void collectionTabOpensCollectionsAndSortHeaderReordersFeed() throws Exception {
        Map<String, String> bodies = homeBodies();
        // Label C is flagged as a collection, and L2 as showing sub-labels.
        bodies.put("/communityHomePage/labelList", "{\"data\":[{\"labelId\":\"C\",\"label\":\"合集\",\"isCollection\":1},"
                + "{\"labelId\":\"L2\",\"label\":\"文具\",\"showSubLabel\":1}]}");
        // Two collections: one with id "0", and c9 with a name.
        bodies.put("/communityHomePage/collectionList", "{\"data\":[{\"collectionId\":\"0\"},{\"collectionId\":\"c9\",\"collectionName\":\"春季\"}]}");
        server = HomeTestSupport.server(bodies);
        MainActivity activity = HomeTestSupport.main();
        RecyclerView collections = labelList(activity, "C", 2);
        row(collections, 0).performClick();
        // The entry with collectionId "0" starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        row(collections, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeRecommandTabDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole clicked collection entry as its serializable extra.
        assertEquals("c9", ((CollectionListResult.DataBean) detail.getSerializableExtra("BUNDLE_OBJ")).collectionId);

        AutoSlidingTabLayout tabs = (AutoSlidingTabLayout) fragment(activity, HomeRecommandFragment.class).getView()
                .findViewById(R.id.slidingTabLayout);
        // Selecting tab 1 shows L2's page, whose row 0 is the sort header.
        tabs.getTabView(1).performClick();
        RecyclerView feed = labelList(activity, "L2", 2);
        // row 0 is the sort header: "hot" asks the label's feed again sorted by heat
        row(feed, 0).findViewById(R.id.tv_hots).performClick();
        RecordedRequest request;
        // Earlier feed requests for the label are skipped until one carries sortType=1.
        do {
            request = take(server, "/communityHomePage/newRecommend");
        } while (!request.getPath().contains("sortType=1"));
        // The sorted request starts again at page 1, with sortType after labelId.
        assertTrue(request.getPath(), request.getPath().endsWith("pageNumber=1&pageSize=6&labelId=L2&sortType=1"));
    }

    @Test
    public void squareTextLinksOpenTopicAndMentionedUser() throws Exception {
        Map<String, String> bodies = homeBodies();
        // The content holds a #topic# and an @mention, and contentMapjson is a JSON string,
        // escaped inside the reply, that maps the mention to user u7.
        bodies.put("/communityHomePage/newRecommend", "{\"data\":{\"recordCnt\":1,\"list\":[{\"dynamicId\":\"s1\",\"dynamicType\":2,"
                + "\"dynamicContent\":\"看 #手帐# 和 @小红 \",\"contentMapjson\":\"{\\\"@小红\\\":\\\"u7\\\"}\"}]}}");
        server = HomeTestSupport.server(bodies);
        MainActivity activity = HomeTestSupport.main();
        TextView content = (TextView) row(feed(activity, 1), 0).findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // getSpans does not promise text order, so the two spans are sorted by start: the topic
        // first, then the mention.
        if (text.getSpanStart(links[0]) > text.getSpanStart(links[1])) {
            links = new ClickableSpan[]{links[1], links[0]};
        }
        links[0].onClick(content);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // The topic opens with its text without the # marks.
        assertEquals("手帐", topic.getStringExtra("BUNDLE_STR_KEY"));
        links[1].onClick(content);
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u7", user.getStringExtra("BUNDLE_STR_KEY"));
    }

    @Test
    public void publishedEventBringsBackTheLabelsFeed() throws Exception {
        server = HomeTestSupport.server(homeBodies());
        MainActivity activity = HomeTestSupport.main();
        feed(activity, 2);
        HomeFragment home = fragment(activity, HomeFragment.class);
        home.getView().findViewById(R.id.tv_title_follow).performClick();
        activity.findViewById(R.id.ll_mine).performClick();
        // Pending fragment transactions are run first, so isHidden reflects the tab switch.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.isHidden());

        RxBus.getInstance().post2(4130, new DefaultEvent(4102, "L2"));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(!home.isHidden());
        assertEquals(0, ((ViewPager) home.getView().findViewById(R.id.home_view_pager)).getCurrentItem());
        assertEquals(1, ((ViewPager) fragment(activity, HomeRecommandFragment.class).getView()
                .findViewById(R.id.recommend_view_pager)).getCurrentItem());
    }
}
