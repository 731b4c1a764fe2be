/*
 * Tests the news detail screen and the reply thread of one of its comments, against post 55 and
 * its comments, which setUp stubs for every test. On the detail screen, row 0 of the list is the
 * post header with its web view and comment count, and later rows are comments. The tests check
 * the bottom bar counts, sending a comment, praising, collecting, sharing, opening a reply thread,
 * the logged-out and empty-input checks, and opening by deep link with a failed comment load. The
 * reply thread is built from a comment object passed in the intent; its row 0 is that comment and
 * later rows are its replies.
 */
package com.zenbetra.benben.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.InformationReplayActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.network.model.resp.news.CommentListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A news post with its comments, and the reply thread of one comment. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    /**
     * Post 55 with 4 praises, 1 collect and 2 replies, not yet praised or collected; the praise
     * and collect tests expect 5 and 2 afterwards.
     */
    static final String DETAIL = "{\"data\":{\"replyNumber\":2,\"isPraise\":false,\"information\":{\"id\":55,\"title\":\"春季新品\","
            + "\"praiseNumber\":4,\"dynamicCollectCount\":1,\"dynamicIsCollect\":false}}}";
    /**
     * Two comments on post 55: c1 by u1, who is the logged-in user in several tests, with one
     * reply, and c2 by u2.
     */
    static final String COMMENTS = "{\"data\":{\"recordCnt\":2,\"pageSize\":10,\"pageNo\":1,\"list\":["
            + "{\"id\":\"c1\",\"informationId\":\"55\",\"userId\":\"u1\",\"nickName\":\"小明\",\"content\":\"好看\",\"replyNumber\":1},"
            + "{\"id\":\"c2\",\"informationId\":\"55\",\"userId\":\"u2\",\"nickName\":\"小红\",\"content\":\"想买\"}]}}";
    private NewsTests api;

    @Before
    public void setUp() throws Exception {
        api = new NewsTests();
        // Every test starts with the post and its comment list stubbed; the deep-link test
        // overrides the comment list with an error.
        api.reply("/information/55", DETAIL).reply("/informationComment/commentList.do", COMMENTS);
    }

    @After
    public void tearDown() throws Exception {
        api.close();
    }

    /**
     * Opens the detail screen for post 55 by its string id.
     */
    private Activity detail() {
        Intent intent = new Intent(RuntimeEnvironment.application, InformationDetailActivity.class).putExtra("BUNDLE_STR_KEY", "55");
        return Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads a TextView's text by id from the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsThePostAndItsCommentsAndSendsAComment() throws Exception {
        NewsTests.login("u1");
        api.reply("/informationComment/comment.do", "{\"data\":\"评论成功\"}");
        Activity activity = detail();
        assertEquals("4", text(activity, R.id.tv_bottom_zanCount));
        assertEquals("1", text(activity, R.id.tv_bottom_collectCount));
        // The bottom comment count comes from the post's replyNumber of 2.
        assertEquals("2", text(activity, R.id.tv_bottom_comment));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // Row 0 is the header; its comment count comes from the comment list's recordCnt of 2.
        assertEquals("评论（2）", ((TextView) NewsTests.row(list, 0).findViewById(R.id.tv_comment_num)).getText().toString());
        // The header's web view loads post 55's page with the token tk in the query.
        assertTrue(shadowOf(NewsTests.find(NewsTests.row(list, 0), WebView.class)).getLastLoadedUrl()
                .startsWith("https://api.app.example/webview/newInformation/55?token=tk"));
        // Row 1 is the first comment, c1 by its nickname.
        assertEquals("小明", ((TextView) NewsTests.row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_replay)).setText("很好看");
        activity.findViewById(R.id.tv_send).performClick();
        NewsTests.idle();
        // The sent form carries the typed text and the post id; both are checked on the same
        // recorded request.
        assertTrue(api.form("/informationComment/comment.do").contains("content=很好看"));
        assertTrue(api.form("/informationComment/comment.do").contains("informationId=55"));
        // The toast shows the data string from the comment reply.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The header count stays "评论（2）" after sending.
        assertEquals("评论（2）", ((TextView) NewsTests.row(list, 0).findViewById(R.id.tv_comment_num)).getText().toString());
    }

    @Test
    public void praiseCollectShareAndOpenAReplyThread() throws Exception {
        NewsTests.login("u1");
        api.reply("/information/praise.do", "{\"data\":\"点赞成功\"}").reply("/information/collection/add.do", "");
        Activity activity = detail();
        activity.findViewById(R.id.ll_bottom_zan).performClick();
        NewsTests.idle();
        assertTrue(api.form("/information/praise.do").contains("id=55"));
        // The count goes from 4 to 5 and the praise button is disabled, so a second tap cannot
        // praise twice.
        assertEquals("5", text(activity, R.id.tv_bottom_zanCount));
        assertFalse(activity.findViewById(R.id.ll_bottom_zan).isEnabled());
        activity.findViewById(R.id.ll_bottom_collect).performClick();
        NewsTests.idle();
        assertNotNull(api.last("/information/collection/add.do"));
        // Collecting raises the count from 1 to 2 after the collect reply.
        assertEquals("2", text(activity, R.id.tv_bottom_collectCount));

        activity.findViewById(R.id.iv_bottom_share).performClick();
        // Picks the share target in the share dialog; the test expects some toast other than the
        // success text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin).performClick();
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(ShadowToast.getTextOfLatestToast().equals("分享成功"));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Tapping the content of comment row 1 opens c1's reply thread, with the whole comment
        // passed as BUNDLE_OBJ.
        NewsTests.row(list, 1).findViewById(R.id.tv_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationReplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", ((CommentListResult.DataBean.ListBean) next.getSerializableExtra("BUNDLE_OBJ")).id);
    }

    @Test
    public void checksRefuseEmptyCommentsAndSendLoggedOutUsersToLogin() {
        // No login here, so the checks below run logged out.
        Activity activity = detail();
        // Sending with an empty input shows the empty-content toast.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_bottom_zan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The logged-out praise tap only opens login and records no praise request.
        assertNull(api.last("/information/praise.do"));
    }

    @Test
    public void deepLinkOpensThePostAndAServerErrorShowsRetry() {
        // Only the comment list fails; the post itself still loads from the setUp stub.
        api.reply("/informationComment/commentList.do", "!{\"msg\":\"busy\",\"msgText\":\"服务器忙\"}");
        // The post id comes from the newsId query parameter of the view intent, not from an extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("benben://app/news?newsId=55"));
        Activity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        assertNotNull(api.last("/information/55"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Row 0 is still the header, so the retry text shows in row 1, where comments would be.
        assertNotNull(NewsTests.text(NewsTests.row(list, 1), activity.getString(R.string.str_retry)));
    }

    /**
     * Builds the reply thread for comment c1 by u1 with 3 praises; the flag is passed as a boolean
     * under BUNDLE_STR_NEW_KEY.
     */
    private Activity replay(boolean keyboard) {
        CommentListResult.DataBean.ListBean comment = new CommentListResult.DataBean.ListBean();
        comment.id = "c1";
        comment.informationId = "55";
        comment.userId = "u1";
        comment.nickName = "小明";
        comment.content = "好看";
        comment.praiseNumber = 3;
        Intent intent = new Intent(RuntimeEnvironment.application, InformationReplayActivity.class)
                .putExtra("BUNDLE_OBJ", comment).putExtra("BUNDLE_STR_NEW_KEY", keyboard);
        return Robolectric.buildActivity(InformationReplayActivity.class, intent).setup().get();
    }

    /**
     * One reply, r1 by u2, nested under model.subComments, with a record count of 1.
     */
    static final String SUBS = "{\"data\":{\"recordCnt\":1,\"pageSize\":10,\"pageNo\":1,\"model\":{\"subComments\":{\"recordCnt\":1,"
            + "\"list\":[{\"id\":\"r1\",\"userId\":\"u2\",\"nickName\":\"小红\",\"content\":\"同感\"}]}}}}";

    @Test
    public void replyThreadShowsRepliesAndSendsAReply() throws Exception {
        NewsTests.login("u1");
        api.reply("/informationComment/subComments.do", SUBS).reply("/informationComment/commentOther.do", "")
                .reply("/informationComment/praise.do", "");
        Activity activity = replay(true);
        // The replies are fetched with the parent comment's id as parentCommentId.
        assertEquals("c1", api.last("/informationComment/subComments.do").getRequestUrl().queryParameter("parentCommentId"));
        // The header count of 1 matches the single reply; no replyNumber is set on the comment
        // built in replay.
        assertEquals("1条回复", text(activity, R.id.tv_title));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Row 1 is the first reply; row 0 is the parent comment.
        assertEquals("小红", ((TextView) NewsTests.row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_replay)).setText("我也是");
        activity.findViewById(R.id.tv_send).performClick();
        NewsTests.idle();
        String form = api.form("/informationComment/commentOther.do");
        // The reply form carries the typed text and the parent id; the form is the assertion
        // message.
        assertTrue(form, form.contains("content=我也是") && form.contains("parentCommentId=c1"));

        // Praising the parent in row 0 raises its count from 3 to 4.
        NewsTests.row(list, 0).findViewById(R.id.ll_zan).performClick();
        NewsTests.idle();
        assertNotNull(api.last("/informationComment/praise.do"));
        assertEquals("4", ((TextView) NewsTests.row(list, 0).findViewById(R.id.tv_zanCount)).getText().toString());
    }

    @Test
    public void replyThreadDeletesTheOwnCommentAfterConfirmingAndRefusesAnEmptyReply() {
        // The logged-in user u1 is c1's author, which the delete tap below depends on.
        NewsTests.login("u1");
        api.reply("/informationComment/subComments.do", SUBS).reply("/informationComment/delete.do", "");
        Activity activity = replay(false);
        // An empty reply is refused with the same toast as on the detail screen.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Deleting row 0, the parent comment, asks for confirmation first; after the delete reply
        // the whole thread screen finishes.
        NewsTests.row(list, 0).findViewById(R.id.tv_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        NewsTests.idle();
        assertNotNull(api.last("/informationComment/delete.do"));
        assertTrue(activity.isFinishing());
    }
}
