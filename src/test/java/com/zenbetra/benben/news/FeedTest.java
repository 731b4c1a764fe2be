/*
 * Exercises three feed screens that share one card layout and one reply shape: the list for a
 * single label, a recommended collection, and the user's own collections. Each test stubs its feed
 * path with FEED through a fresh NewsTests, builds the activity, and runs opensCards, which checks
 * that the two cards render and that each card opens its own detail screen. The label tests also
 * cover collecting a card while logged in and being sent to login when logged out. The collections
 * test removes a card through a confirmation dialog.
 */
package com.zenbetra.benben.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ArticleDetailActivity;
import com.zenbetra.benben.activitys.HomeRecommandTabDetailActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.InformationLabelActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MyCollectActivity;
import com.zenbetra.benben.network.model.resp.square.CollectionListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Feeds of mixed cards: one label, one recommended collection, my collections. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Two cards of different dynamicType: type 0 (n1) opens the news detail and type 1 (a1) opens
     * the article detail; n1's collect count of 1 is what the collect test expects to rise to 2.
     */
    static final String FEED = "{\"data\":{\"recordCnt\":2,\"pageSize\":10,\"list\":["
            + "{\"dynamicId\":\"n1\",\"dynamicType\":0,\"dynamicTitle\":\"春季新品\",\"dynamicCollectCount\":1,\"userId\":\"u9\"},"
            + "{\"dynamicId\":\"a1\",\"dynamicType\":1,\"dynamicTitle\":\"我的手帐\",\"userId\":\"u9\"}]}}";
    /**
     * Created fresh for each test and closed after it.
     */
    private NewsTests api;

    @Before
    public void setUp() throws Exception {
        api = new NewsTests();
    }

    @After
    public void tearDown() throws Exception {
        api.close();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** the feed shows both cards; tapping them opens the news and the article */
    private static void opensCards(Activity activity) {
        // Rows are taken in adapter order, so row 0 is n1 and row 1 is a1.
        RecyclerView list = list(activity);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertNotNull(NewsTests.text(NewsTests.row(list, 0), "春季新品"));
        NewsTests.row(list, 0).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), news.getComponent().getClassName());
        // The news card passes its dynamicId as the detail screen's key.
        assertEquals("n1", news.getStringExtra("BUNDLE_STR_KEY"));
        NewsTests.row(list, 1).performClick();
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void labelFeedAsksForTheLabelAndCollectsACard() throws Exception {
        // Logs in before the build, so the collect tap below sends a request instead of opening
        // login.
        NewsTests.login("u1");
        api.reply("/communityHomePage/informationByLabel", FEED).reply("/information/collection/add.do", "");
        // The label contains "%"; the title shows it unchanged, while the request form is checked
        // for the exact label value given in the assertion.
        Intent intent = new Intent(RuntimeEnvironment.application, InformationLabelActivity.class).putExtra("BUNDLE_STR_KEY", "手帐%");
        Activity activity = Robolectric.buildActivity(InformationLabelActivity.class, intent).setup().get();
        assertEquals("手帐%", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        String form = api.form("/communityHomePage/informationByLabel");
        // The form must carry that label value and the first page number; the form text is passed
        // as the assertion message so a failure shows what was sent.
        assertTrue(form, form.contains("label=手帐5a159614852548a58801f5b38815f24e1552627249792") && form.contains("pageNumber=1"));
        opensCards(activity);

        View collect = NewsTests.row(list(activity), 0).findViewById(R.id.ll_collect);
        // The collect request goes out on tap, and idle lets its reply arrive before the count is
        // read.
        collect.performClick();
        NewsTests.idle();
        assertTrue(api.form("/information/collection/add.do").contains("n1"));
        // The collect count of n1 rises from 1 to 2 after the collect reply.
        assertEquals("2", ((TextView) NewsTests.row(list(activity), 0).findViewById(R.id.tv_collectCount)).getText().toString());
    }

    @Test
    public void labelFeedSendsLoggedOutUsersToLoginAndShowsItsEmptyText() {
        // An empty list with recordCnt 0 makes row 0 the empty-text row.
        api.reply("/communityHomePage/informationByLabel", "{\"data\":{\"recordCnt\":0,\"pageSize\":10,\"list\":[]}}");
        Intent intent = new Intent(RuntimeEnvironment.application, InformationLabelActivity.class).putExtra("BUNDLE_STR_KEY", "手帐");
        Activity activity = Robolectric.buildActivity(InformationLabelActivity.class, intent).setup().get();
        assertNotNull(NewsTests.text(NewsTests.row(list(activity), 0), "没有相关资讯内容"));
        // The second build uses the same intent with FEED stubbed, so it has real cards to tap
        // while still logged out.
        api.reply("/communityHomePage/informationByLabel", FEED);
        Activity second = Robolectric.buildActivity(InformationLabelActivity.class, intent).setup().get();
        NewsTests.row(list(second), 0).findViewById(R.id.ll_zan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // No praise request is recorded, so the logged-out tap only redirects.
        assertNull(api.last("/information/praise.do"));
    }

    @Test
    public void recommendedCollectionShowsItsFeed() throws Exception {
        api.reply("/communityHomePage/newRecommendCollection", FEED);
        // The collection is passed whole as a serializable extra; its id goes into the request and
        // its name becomes the title.
        CollectionListResult.DataBean collection = new CollectionListResult.DataBean();
        collection.collectionId = "c7";
        collection.collectionName = "新品推荐";
        Intent intent = new Intent(RuntimeEnvironment.application, HomeRecommandTabDetailActivity.class).putExtra("BUNDLE_OBJ", collection);
        Activity activity = Robolectric.buildActivity(HomeRecommandTabDetailActivity.class, intent).setup().get();
        // idle runs before the title and form are read, letting the feed request and its reply
        // finish first.
        NewsTests.idle();
        assertEquals("新品推荐", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(api.form("/communityHomePage/newRecommendCollection").contains("collectionId=c7"));
        opensCards(activity);
    }

    @Test
    public void myCollectionsListAndRemoveOneAfterConfirming() throws Exception {
        // My collections needs a logged-in user; n1 is the card removed below.
        NewsTests.login("u1");
        api.reply("/user/collection/list.do", FEED).reply("/information/collection/delete.do", "");
        Activity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        opensCards(activity);

        // The delete tap opens a MaterialDialog, and only its positive button sends the request.
        NewsTests.row(list(activity), 0).findViewById(R.id.tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        NewsTests.idle();
        assertTrue(api.form("/information/collection/delete.do").contains("id=n1"));
        // The list keeps one card after the delete reply, so the removed row is dropped locally.
        assertEquals(1, ((BaseQuickAdapter) list(activity).getAdapter()).getData().size());
    }
}
