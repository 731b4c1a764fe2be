/*
 * Robolectric tests that drive the team-buy tab of MainActivity against a MockWebServer, which
 * answers each request path with canned JSON. They check the rows the tab renders, the requests it
 * sends and the screen each tap starts. mallBodies adds the mall section replies to the home-tab
 * replies. mallList switches to the tab and polls until the list holds enough rows. next takes the
 * next started intent and checks which class it targets. Each test stores its server in the shared
 * field, and tearDown passes it to HomeTestSupport.finish.
 */
package com.zenbetra.benben.home;

import static com.zenbetra.benben.home.HomeTestSupport.fragment;
import static com.zenbetra.benben.home.HomeTestSupport.row;
import static com.zenbetra.benben.home.HomeTestSupport.take;
import static com.zenbetra.benben.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.HotGroupBuyActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MallPointGoodsListActivity;
import com.zenbetra.benben.activitys.MallRecommendActivity;
import com.zenbetra.benben.activitys.MallTeamBuySearchActivity;
import com.zenbetra.benben.activitys.ShopCarActivity;
import com.zenbetra.benben.adapter.MallTeamBuyHomeAdapter;
import com.zenbetra.benben.frgts.MallTeamBuyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MallTeamBuyTest {
    /**
     * Two groups, and only g1 has businessContent. The same body answers both the recommended and
     * the today's-abort endpoints, so each of those sections' inner lists gets two items, and
     * tapping the first one sends g1.
     */
    private static final String GROUPS = "{\"data\":[{\"groupBuyingId\":\"g1\",\"businessContent\":\"和纸胶带\"},{\"groupBuyingId\":\"g2\"}]}";
    /**
     * Set by each test once its replies are ready, and handed to HomeTestSupport.finish after
     * every test.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        HomeTestSupport.finish(server);
    }

    /**
     * Starts from the home-tab replies so the home tab, which loads at startup, still gets
     * answers, then adds the four mall section endpoints. The second test adds these entries to a
     * map the running server already holds, and the retry request then gets them.
     */
    static Map<String, String> mallBodies() {
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        replies.put("/mall/sxgNewBanner", "{\"data\":[{\"goodsId\":\"s1\",\"image\":\"http://img.example/1.png\"}]}");
        replies.put("/group/muticondition/todayAbort", GROUPS);
        replies.put("/advertisement/muticondition/hotGroupBuyModel.do", GROUPS);
        replies.put("/groupBuying/hot/muticondition/list", "{\"data\":{\"recordCnt\":1,\"list\":[{\"groupBuyingId\":\"m1\",\"name\":\"手帐本\"}]}}");
        return replies;
    }

    /**
     * The one-element array lets the anonymous Callable hand the RecyclerView back out. The
     * fragment or its view is null until the tab switch has been applied, so the poll treats that
     * case as not ready instead of failing. With rows = 4 the tests expect row 0 to hold the
     * header buttons, rows 1 and 2 the recommended and today's-abort sections, and row 3 the sort
     * bar.
     */
    private static RecyclerView mallList(final MainActivity activity, final int rows) throws Exception {
        activity.findViewById(R.id.ll_team).performClick();
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MallTeamBuyFragment mall = fragment(activity, MallTeamBuyFragment.class);
                list[0] = mall == null || mall.getView() == null ? null : (RecyclerView) mall.getView().findViewById(R.id.recyclerView);
                return list[0] != null && list[0].getAdapter().getItemCount() >= rows;
            }
        }));
        return list[0];
    }

    /**
     * getNextStartedActivity takes intents in the order they were started, so each click must be
     * followed by exactly one call here. Otherwise a later assertion compares an earlier screen.
     * If no activity was started, the intent is null and the test fails with a
     * NullPointerException.
     */
    private static Intent next(MainActivity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void sectionsCartAndEntriesOpenTheirScreens() throws Exception {
        HomeTestSupport.login();
        Map<String, String> replies = mallBodies();
        // The cart-count reply "5" should show up as the badge text on the tab.
        replies.put("/shoppingCart/userShoppingCartNumber", "{\"data\":\"5\"}");
        server = HomeTestSupport.server(replies);
        MainActivity activity = HomeTestSupport.main();
        final RecyclerView list = mallList(activity, 4);
        final View root = fragment(activity, MallTeamBuyFragment.class).getView();
        // The cart count arrives asynchronously after the list has filled, so its badge needs a
        // separate wait.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".equals(((TextView) root.findViewById(R.id.tv_unReadCount)).getText().toString());
            }
        }));
        // take consumes the first list request, so the sort checks below read only the requests
        // the sort taps cause.
        assertTrue(take(server, "/groupBuying/hot/muticondition/list").getPath().contains("pageNo=1"));

        assertEquals("推荐团购", ((TextView) row(list, 1).findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("今日截团", ((TextView) row(list, 2).findViewById(R.id.tv_item_title)).getText().toString());
        // Row 1's nested RecyclerView holds the two GROUPS entries. Its first item opens
        // GoodsActivity with that group's id in BUNDLE_STR_KEY.
        RecyclerView goods = (RecyclerView) row(list, 1).findViewById(R.id.item_recyclerView);
        assertEquals(2, goods.getAdapter().getItemCount());
        row(goods, 0).performClick();
        assertEquals("g1", next(activity, GoodsActivity.class).getStringExtra("BUNDLE_STR_KEY"));

        root.findViewById(R.id.ll_search).performClick();
        next(activity, MallTeamBuySearchActivity.class);
        root.findViewById(R.id.rl_shop_car).performClick();
        next(activity, ShopCarActivity.class);
        row(list, 0).findViewById(R.id.tv_mall_recommend).performClick();
        next(activity, HotGroupBuyActivity.class);
        row(list, 0).findViewById(R.id.tv_mall_group).performClick();
        next(activity, MallPointGoodsListActivity.class);
        row(list, 0).findViewById(R.id.tv_mall_brand).performClick();
        // The brand entry in the header row passes 1 as BUNDLE_INT_KEY, and the more button on the
        // today's-abort row (row 2) passes 3. The default 0 would show up if the extra were
        // missing.
        assertEquals(1, next(activity, MallRecommendActivity.class).getIntExtra("BUNDLE_INT_KEY", 0));
        row(list, 2).findViewById(R.id.iv_more).performClick();
        assertEquals(3, next(activity, MallRecommendActivity.class).getIntExtra("BUNDLE_INT_KEY", 0));

        // the sort bar asks for the list again in the chosen order, flipping on a second tap
        row(list, 3).findViewById(R.id.tv_sort_price).performClick();
        // The first price tap restarts paging at page 1 with size 10 and asks for descending
        // salePrice. The whole query tail is compared.
        assertTrue(take(server, "/groupBuying/hot/muticondition/list").getPath().endsWith("pageNo=1&pageSize=10&searchCondition=salePrice&desc=true"));
        row(list, 3).findViewById(R.id.tv_sort_price).performClick();
        // Only the tail is checked here: the second tap on the same button turns desc to false.
        assertTrue(take(server, "/groupBuying/hot/muticondition/list").getPath().endsWith("searchCondition=salePrice&desc=false"));
    }

    @Test
    public void allSectionsFailingShowRetryAndLoggedOutCartAsksLogin() throws Exception {
        // No mall endpoints and no login, so every mall section request fails and the logged-out
        // state applies.
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        server = HomeTestSupport.server(replies);
        MainActivity activity = HomeTestSupport.main();
        activity.findViewById(R.id.ll_team).performClick();
        // Applying the pending transaction right away makes the fragment lookup on the next line
        // find the fragment, so getView is not called on null.
        activity.getSupportFragmentManager().executePendingTransactions();
        final MallTeamBuyFragment mall = fragment(activity, MallTeamBuyFragment.class);
        // The adapter shows exactly one empty view when all sections have failed, and that view
        // carries the retry button used below.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) mall.getView().findViewById(R.id.recyclerView);
                return ((MallTeamBuyHomeAdapter) list.getAdapter()).getEmptyViewCount() == 1;
            }
        }));
        View root = mall.getView();
        // Logged out, the cart badge stays at "0", and tapping the cart opens LoginActivity
        // instead of the cart.
        assertEquals("0", ((TextView) root.findViewById(R.id.tv_unReadCount)).getText().toString());
        root.findViewById(R.id.rl_shop_car).performClick();
        next(activity, LoginActivity.class);

        // retry loads the sections again
        replies.putAll(mallBodies());
        // Row 0 is still the empty view at this point, so tv_retry is found there.
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.tv_retry).performClick();
        // mallList taps the tab again and waits until the reloaded list reaches four rows.
        assertNotNull(mallList(activity, 4));
        // Once the sections are back, the sort button on the header row also opens LoginActivity
        // while logged out.
        row(list, 0).findViewById(R.id.tv_btn_mall_sort).performClick();
        next(activity, LoginActivity.class);
    }
}
