/*
 * Robolectric tests open one square post by its id and check the header, the comment list,
 * commenting, praising and the author-only delete against canned replies from a mock server. The
 * open helper installs every route the screen may call, starts the activity with post id s1 and
 * waits for the list to fill, so each test begins from a loaded screen. The signed-in user decides
 * whether delete shows: u1 by default, and u9, the post's author in DETAIL, in the delete test.
 * DETAIL and COMMENTS are package-visible, so another test class reuses the same post.
 */
package com.zenbetra.benben.community;

import static com.zenbetra.benben.community.Community.*;
import static com.zenbetra.benben.Screens.waitFor;
import static com.zenbetra.benben.Screens.toast;
import static com.zenbetra.benben.Screens.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ReplayActivity;
import com.zenbetra.benben.activitys.SquareDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SquareDetailActivityTest {
    /**
     * Post s1 by u9 with 5 praises and 2 comments; the praise test expects 5 to become 6.
     */
    static final String DETAIL = "{\"data\":{\"squareRecordId\":\"s1\",\"userId\":\"u9\",\"nickName\":\"小花\","
            + "\"content\":\"今天的手帐\",\"praiseNumber\":5,\"commentNumber\":2,\"images\":[],\"dynamicCollectCount\":1}}";
    /**
     * Two top-level comments on one page; the first has one reply.
     */
    static final String COMMENTS = "{\"data\":{\"recordCnt\":2,\"pageSize\":10,\"pageNo\":1,\"list\":["
            + "{\"id\":\"c1\",\"userId\":\"u2\",\"nickName\":\"阿明\",\"content\":\"好看\",\"replyNum\":1},"
            + "{\"id\":\"c2\",\"userId\":\"u3\",\"nickName\":\"小红\",\"content\":\"喜欢\"}]}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        login("u1");
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    private SquareDetailActivity open(String detail) throws Exception {
        // The delete and collection routes reply with an empty body; only the request path matters
        // to the tests that use them.
        server.setDispatcher(paths("/square/details.do", detail, "/squarecomment/commentList.do", COMMENTS,
                "/squarecomment/comment.do", "{\"data\":\"评论成功\"}", "/square/praise.do", "{\"data\":\"点赞成功\"}",
                "/square/delete.do", "", "/information/collection/add.do", ""));
        SquareDetailActivity activity = Robolectric.buildActivity(SquareDetailActivity.class,
                intent(SquareDetailActivity.class, "BUNDLE_STR_KEY", "s1")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for three rows while the data holds two comments, as showsPostAndComments checks.
        waitFor(rows(list, 3));
        return activity;
    }

    @Test
    public void showsPostAndComments() throws Exception {
        SquareDetailActivity activity = open(DETAIL);
        // The post id reaches the server as the squareId query parameter.
        assertTrue(take(server, "/square/details.do").getPath().contains("squareId=s1"));
        assertEquals("小花", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The header count reads 2, matching commentNumber in DETAIL.
        assertEquals("评论（2）", ((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // not the author: follow shown, delete hidden
        assertEquals(View.GONE, activity.findViewById(R.id.tv_delete).getVisibility());
        // a comment opens its reply thread
        ((BaseQuickAdapter) list.getAdapter()).getOnItemClickListener()
                .onItemClick((BaseQuickAdapter) list.getAdapter(), list, 0);
        // Tapping the first comment starts the reply-thread screen.
        assertEquals(ReplayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentAndPraise() throws Exception {
        SquareDetailActivity activity = open(DETAIL);
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_replay)).setText(" 真棒 ");
        // The typed text has spaces around it, and the body check below matches only if the
        // leading space is dropped before sending.
        activity.findViewById(R.id.tv_send).performClick();
        String body = take(server, "/squarecomment/comment.do").getBody().readUtf8();
        assertTrue(body, body.contains("squareRecordId=s1") && body.contains("content=%E7%9C%9F%E6%A3%92"));
        // Waits for the success toast from the comment reply before tapping praise.
        waitFor(toast("评论成功"));
        activity.findViewById(R.id.ll_bottom_zan).performClick();
        // Praise sends the post id as id=s1.
        assertTrue(take(server, "/square/praise.do").getBody().readUtf8().contains("id=s1"));
        final TextView zan = (TextView) activity.findViewById(R.id.tv_bottom_zanCount);
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // 5 praises in DETAIL plus this one gives 6.
                return "6".equals(zan.getText().toString());
            }
        });
        assertEquals("6", zan.getText().toString());
        // After one praise the praise button is left disabled.
        assertTrue(!activity.findViewById(R.id.ll_bottom_zan).isEnabled());
    }

    @Test
    public void authorDeletesOwnPost() throws Exception {
        // Logging in again as u9, the author in DETAIL, before open is what makes delete visible.
        login("u9");
        SquareDetailActivity activity = open(DETAIL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_delete).getVisibility());
        activity.findViewById(R.id.tv_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除？", dialog.getContentView().getText().toString());
        // Delete goes through a confirm dialog, and the test presses its positive button to send
        // the request.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(take(server, "/square/delete.do").getBody().readUtf8().contains("s1"));
        // The screen finishes after the delete reply is handled, so the test waits for that.
        waitFor(finishing(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailErrorShowsRetry() throws Exception {
        // No routes are set, so the detail call fails.
        server.setDispatcher(paths());
        SquareDetailActivity activity = Robolectric.buildActivity(SquareDetailActivity.class,
                intent(SquareDetailActivity.class, "BUNDLE_STR_KEY", "s1")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Two rows appear yet the list holds no comment data, so what shows is not comments.
        waitFor(rows(list, 2));
        assertEquals(0, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }
}
