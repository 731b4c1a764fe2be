/*
 * Robolectric tests open the reply thread of one comment, passed in as a Serializable comment
 * object. They check the replies loaded from the mock server, the form bodies sent for a plain
 * reply and for a reply to a reply, and that the thread reloads after each send. A second test
 * gives the server no routes and checks that a failed first page hides the reply bar.
 */
package com.zenbetra.benben.community;

import static com.zenbetra.benben.community.Community.*;
import static com.zenbetra.benben.Screens.waitFor;
import static com.zenbetra.benben.Screens.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ReplayActivity;
import com.zenbetra.benben.network.model.resp.square.SquareCommentListResult;
import com.zenbetra.benben.network.model.resp.square.SquareSubCommentListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ReplayActivityTest {
    /**
     * A canned page of two replies under comment c1 in post s1; recordCnt 2 with pageSize 10 fits
     * in one page.
     */
    static final String REPLIES = "{\"data\":{\"recordCnt\":2,\"pageSize\":10,\"pageNo\":1,\"list\":["
            + "{\"id\":\"r1\",\"userId\":\"u3\",\"squareRecordId\":\"s1\",\"parentCommentId\":\"c1\",\"nickName\":\"小红\",\"content\":\"同意\"},"
            + "{\"id\":\"r2\",\"userId\":\"u4\",\"squareRecordId\":\"s1\",\"parentCommentId\":\"c1\",\"nickName\":\"小白\",\"content\":\"+1\"}]}}";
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

    @Test
    public void showsThreadAndReplies() throws Exception {
        // Routes the thread fetch and the two send calls; both send calls get empty bodies.
        server.setDispatcher(paths("/squarecomment/subComments.do", REPLIES, "/squarecomment/subComment.do", "",
                "/squarecomment/replyComment.do", ""));
        // The comment is built by hand and passed under BUNDLE_OBJ; its ids c1 and s1 are what
        // later show up in the requests.
        SquareCommentListResult.DataBean.ListBean comment = new SquareCommentListResult.DataBean.ListBean();
        comment.id = "c1";
        comment.squareRecordId = "s1";
        comment.userId = "u2";
        comment.nickName = "阿明";
        comment.content = "好看";
        Intent intent = new Intent(RuntimeEnvironment.application, ReplayActivity.class);
        intent.putExtra("BUNDLE_OBJ", comment);
        ReplayActivity activity = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for three rows while the adapter data holds only the two replies, so the list
        // shows one row beyond its data.
        waitFor(rows(list, 3));
        // The thread fetch names the parent comment c1.
        assertTrue(take(server, "/squarecomment/subComments.do").getPath().contains("c1"));
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals("好看", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.tv_send).performClick();
        // Empty text only shows a toast; the request count checked below shows that no request
        // went out.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_replay)).setText("说得对");
        activity.findViewById(R.id.tv_send).performClick();
        // A plain reply goes to subComment.do and carries the parent comment and post ids from the
        // passed comment.
        String body = take(server, "/squarecomment/subComment.do").getBody().readUtf8();
        assertTrue(body, body.contains("parentCommentId=c1") && body.contains("squareRecordId=s1"));

        // replying to a reply names that reply
        activity.onReplyClick((SquareSubCommentListResult.DataBean.ListBean) adapter.getData().get(1));
        ((EditText) activity.findViewById(R.id.et_replay)).setText("谢谢");
        // It is the same send button, but after onReplyClick the request goes to replyComment.do.
        activity.findViewById(R.id.tv_send).performClick();
        body = take(server, "/squarecomment/replyComment.do").getBody().readUtf8();
        // A reply to a reply carries both the target reply r2 and the thread's parent c1.
        assertTrue(body, body.contains("replyCommentId=r2") && body.contains("parentCommentId=c1"));
        // each sent reply reloads the thread: five requests in all
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // The five requests are the first fetch, the plain reply, its reload, the reply to
                // a reply and its reload; the empty send added none.
                return server.getRequestCount() == 5;
            }
        });
        // The last reload still asks for thread c1.
        assertTrue(take(server, "/squarecomment/subComments.do").getPath().contains("c1"));
    }

    @Test
    public void firstPageErrorHidesInput() throws Exception {
        // No routes are set, so the thread fetch gets no usable reply.
        server.setDispatcher(paths());
        SquareCommentListResult.DataBean.ListBean comment = new SquareCommentListResult.DataBean.ListBean();
        // Only the id is set; every other field of the comment stays null.
        comment.id = "c1";
        Intent intent = new Intent(RuntimeEnvironment.application, ReplayActivity.class);
        intent.putExtra("BUNDLE_OBJ", comment);
        final ReplayActivity activity = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();
        // Hiding the bar follows the asynchronous load, so the test waits for it before the
        // assert.
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.ll_bottom_replay).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_replay).getVisibility());
    }
}
