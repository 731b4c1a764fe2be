/*
 * Robolectric tests for the article detail screen, served through a NewsTests fake server with a
 * comment list reply and user u1 logged in. The article's author, chosen per test, decides what
 * the screen shows. Another user's article shows the follow control and hides delete, while the
 * viewer's own article shows delete and hides follow. The tests check the requests sent through
 * api.last and api.form, and call NewsTests.idle after clicks so background work finishes before
 * asserting.
 */
package com.zenbetra.benben.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ArticleDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's article with its comments: follow the author, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private NewsTests api;

    @Before
    public void setUp() throws Exception {
        // The fake server is replaced for every test, and tearDown closes it.
        api = new NewsTests();
        api.reply("/informationComment/commentList.do", InformationTest.COMMENTS);
        NewsTests.login("u1");
    }

    @After
    public void tearDown() throws Exception {
        api.close();
    }

    /**
     * Registers the article state reply with the given author id, then starts the screen.
     * Registering first matters because the state request is sent during setup.
     */
    private Activity article(Intent intent, String author) {
        api.reply("/information/userArticleState", "{\"data\":{\"userId\":\"" + author + "\",\"userNickName\":\"作者\",\"dynamicPraiseCount\":6,"
                + "\"dynamicCollectCount\":2,\"dynamicCommentCount\":2,\"follow\":false}}");
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    /** the bar's delete button (comment rows have one of the same id, found first) */
    private static View delete(Activity activity) {
        // Only direct children of the root view are scanned. The loop has no end condition and
        // relies on the bar's delete button being one of them.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.actRootview);
        for (int i = 0; ; i++) {
            if (root.getChildAt(i).getId() == R.id.tv_delete) {
                return root.getChildAt(i);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void articleShowsItsStateAndCommentsAndFollowsTheAuthor() throws Exception {
        api.reply("/user/addFollow", "{\"data\":\"关注成功\"}");
        Activity activity = article(new Intent(RuntimeEnvironment.application, ArticleDetailActivity.class).putExtra("BUNDLE_STR_KEY", "9"), "u9");
        // The BUNDLE_STR_KEY extra, "9", is sent as the articleId query parameter.
        assertEquals("9", api.last("/information/userArticleState").getRequestUrl().queryParameter("articleId"));
        // The counts come from the state reply: 6 praises and 2 collects.
        assertEquals("6", text(activity, R.id.tv_bottom_zanCount));
        assertEquals("2", text(activity, R.id.tv_bottom_collectCount));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // The author u9 is not the logged-in u1, so delete stays hidden and follow is offered.
        assertEquals(View.GONE, delete(activity).getVisibility());
        assertEquals("关注", text(activity, R.id.tv_follow_state));

        activity.findViewById(R.id.ll_follow).performClick();
        NewsTests.idle();
        assertTrue(api.form("/user/addFollow").contains("followUserId=u9"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // After a successful follow, the label switches to the followed state.
        assertEquals("已关注", text(activity, R.id.tv_follow_state));
    }

    @Test
    public void ownArticleFromADeepLinkIsDeletedAfterConfirming() {
        api.reply("/information/deleteArticle", "");
        // A deep link with no extras. The article id must come from the articleId query parameter,
        // and the author u1 is the viewer.
        Activity activity = article(new Intent(Intent.ACTION_VIEW, Uri.parse("benben://app/article?articleId=9")), "u1");
        assertEquals(View.VISIBLE, delete(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_follow).getVisibility());
        delete(activity).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        NewsTests.idle();
        assertEquals("9", api.last("/information/deleteArticle").getRequestUrl().queryParameter("articleId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedStateShowsRetry() {
        // No userArticleState reply is registered in this test, unlike those that use article().
        // The screen is expected to show a retry row at position 1 of the list.
        Intent intent = new Intent(RuntimeEnvironment.application, ArticleDetailActivity.class).putExtra("BUNDLE_STR_KEY", "9");
        Activity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertNotNull(NewsTests.text(NewsTests.row(list, 1), activity.getString(R.string.str_retry)));
    }
}
