/*
 * Covers the three "more" news lists, which share one list endpoint and differ by the type
 * parameter, and the two detail screens that show an item as a web page. listAndTap stubs the list
 * with two items, builds a list screen, checks the type and first page in the request, taps row 0
 * and returns the started intent for the caller to check. One test checks the retry row after a
 * server error and the empty text after retrying. page logs in, opens a detail screen for item 55,
 * reads the address its web view loaded and checks that the back button finishes the screen.
 */
package com.zenbetra.benben.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.FrushNewsDetailActivity;
import com.zenbetra.benben.activitys.HandAccountEvaluateDetailActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.MoreFrushNewsActivity;
import com.zenbetra.benben.activitys.MoreHandAccountEvaluateActivity;
import com.zenbetra.benben.activitys.MoreInformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

/** The "more" news lists and the web detail pages they open. */
@RunWith(RobolectricTestRunner.class)
public class MoreNewsTest {
    /**
     * All three list screens request this one path.
     */
    static final String LIST = "/information/informationList.do";
    /**
     * Two items; item 7 is tapped in every list test and is expected as the extra "7".
     */
    static final String TWO = "{\"data\":{\"recordCnt\":2,\"pageSize\":10,\"pageNo\":1,\"list\":["
            + "{\"id\":7,\"title\":\"春季新品\",\"label\":\"资讯\"},{\"id\":8,\"title\":\"手帐展\",\"images\":[\"http://i/1.png\"]}]}}";
    private NewsTests api;

    @Before
    public void setUp() throws Exception {
        api = new NewsTests();
    }

    @After
    public void tearDown() throws Exception {
        api.close();
    }

    /**
     * Extras are added only when an id is given, so the frush and review lists start without any.
     */
    private Intent intent(Class<?> cls, String id, String title) {
        Intent intent = new Intent().setClassName("com.zenbetra.benben", cls.getName());
        if (id != null) {
            intent.putExtra("BUNDLE_STR_KEY", id).putExtra("BUNDLE_STR_NEW_KEY", title);
        }
        return intent;
    }

    /** opens the list, checks what it asked and shows, taps the first row and returns where it went */
    private Intent listAndTap(Class<? extends Activity> cls, String id, String title, String type) {
        api.reply(LIST, TWO);
        Activity activity = Robolectric.buildActivity(cls, intent(cls, id, title)).setup().get();
        HttpUrl url = api.last(LIST).getRequestUrl();
        // Type "0", "1" and "2" select frush news, reviews and brand articles in the three tests
        // below.
        assertEquals(type, url.queryParameter("type"));
        // The first load asks for page 1.
        assertEquals("1", url.queryParameter("pageNo"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertEquals("春季新品", ((TextView) NewsTests.row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        NewsTests.row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", next.getStringExtra("BUNDLE_STR_KEY"));
        return next;
    }

    @Test
    public void moreFrushNewsListsCircleNewsAndOpensOne() {
        Intent next = listAndTap(MoreFrushNewsActivity.class, null, null, "0");
        assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void moreHandAccountEvaluateListsReviewsAndOpensOne() {
        Intent next = listAndTap(MoreHandAccountEvaluateActivity.class, null, null, "1");
        assertEquals(HandAccountEvaluateDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void moreInformationListsBrandArticlesAndOpensOne() {
        // Only the brand article list is given an id and title; the request carries that id as
        // brandId.
        Intent next = listAndTap(MoreInformationActivity.class, "12", "星空品牌", "2");
        assertEquals("12", api.last(LIST).getRequestUrl().queryParameter("brandId"));
        assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listsShowTheServerErrorWithRetryAndTheEmptyText() {
        // The failed reply makes row 0 a retry row.
        api.reply(LIST, "!{\"msg\":\"busy\",\"msgText\":\"服务器忙\"}");
        Activity activity = Robolectric.buildActivity(MoreFrushNewsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        TextView retry = NewsTests.text(NewsTests.row(list, 0), activity.getString(R.string.str_retry));
        assertNotNull(retry);
        // The empty list is stubbed before the retry tap, so the second request gets it, and row 0
        // then shows the empty text.
        api.reply(LIST, "{\"data\":{\"recordCnt\":0,\"pageSize\":10,\"pageNo\":1,\"list\":[]}}");
        retry.performClick();
        NewsTests.idle();
        assertNotNull(NewsTests.text(NewsTests.row(list, 0), "没有相关圈内新鲜事"));
    }

    private String page(Class<? extends Activity> cls, String title) {
        // Logs in before each build; both pages are expected to carry the token tk.
        NewsTests.login("u1");
        // Both detail screens are opened for item 55 without a title extra, and each shows its own
        // fixed title.
        Activity activity = Robolectric.buildActivity(cls, intent(cls, "55", null)).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf(NewsTests.find(activity.findViewById(R.id.container), WebView.class)).getLastLoadedUrl();
        // The back button finishes the screen.
        activity.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(activity.isFinishing());
        return url;
    }

    @Test
    public void newsAndReviewPagesLoadTheItemsWebPage() {
        // Both screens load the same information page for item 55 with a token and a mac
        // parameter.
        assertTrue(page(FrushNewsDetailActivity.class, "详情").startsWith("https://api.app.example/webview/information/55?token=tk&mac="));
        assertTrue(page(HandAccountEvaluateDetailActivity.class, "手帐评测").startsWith("https://api.app.example/webview/information/55?token=tk&mac="));
    }
}
