/*
 * Robolectric tests of VideoDetailActivity, opened once by an id extra and once by a deep link.
 * Each test gets a fresh NewsTests server that answers the item detail and comment list set up in
 * setUp, then drives the screen and checks its texts, the player's video URI and the requests it
 * sent. close in tearDown must run after every test, because the NewsTests constructor replaces
 * the RxJava IO scheduler with an immediate one.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.VideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A video news item: player, info and comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private NewsTests api;

    @Before
    public void setUp() throws Exception {
        api = new NewsTests();
        // replyNumber 2 feeds the 评论（2） label and praiseNumber 3 feeds the like count; the first
        // test also expects the adapter to hold two rows once InformationTest.COMMENTS is loaded.
        api.reply("/information/31", "{\"data\":{\"replyNumber\":2,\"information\":{\"id\":31,\"title\":\"开箱视频\",\"content\":\"新品开箱\","
                + "\"videoUrl\":\"http://v/31.mp4\",\"praiseNumber\":3,\"dynamicCollectCount\":0}}}")
                .reply("/informationComment/commentList.do", InformationTest.COMMENTS);
    }

    @After
    public void tearDown() throws Exception {
        // Resets RxJavaHooks and stops the server, so the immediate IO scheduler does not carry
        // over into other test classes.
        api.close();
    }

    @Test
    public void videoShowsItsPlayerInfoAndCommentsAndTakesPraise() throws Exception {
        // Saves user u1 with a token in UserCache and marks it logged in before the activity
        // starts, so the praise click runs as a logged-in user.
        NewsTests.login("u1");
        api.reply("/information/praise.do", "{\"data\":\"点赞成功\"}");
        // The id "31" in BUNDLE_STR_KEY selects the /information/31 reply.
        Intent intent = new Intent(RuntimeEnvironment.application, VideoDetailActivity.class).putExtra("BUNDLE_STR_KEY", "31");
        Activity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // Lays the list out at 1080×1920 so its views are bound before the text checks below; the
        // returned row is not used.
        NewsTests.row(list, 0);
        assertEquals("开箱视频", ((TextView) activity.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("评论（2）", ((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_bottom_zanCount)).getText().toString());
        ((VideoDetailActivity) activity).getGSYVideoPlayer().startPlayLogic();
        // Searches depth-first under the player for its first VideoView; the shadow's recorded URI
        // must equal videoUrl from the reply.
        VideoView video = NewsTests.find(activity.findViewById(R.id.videoPlayer), VideoView.class);
        assertEquals("http://v/31.mp4", shadowOf(video).getVideoURIString());

        activity.findViewById(R.id.ll_bottom_zan).performClick();
        // Runs the main looper five times so the praise reply is handled before the form body and
        // count are read.
        NewsTests.idle();
        assertTrue(api.form("/information/praise.do").contains("id=31"));
        // The count goes from 3 to 4 after the praise reply arrives.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tv_bottom_zanCount)).getText().toString());
    }

    @Test
    public void deepLinkOpensTheVideoAndAnEmptyCommentIsRefused() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("benben://app/video?videoId=31"));
        Activity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // last idles the looper, then searches requests from newest to oldest, so a non-null
        // result shows the id came from the videoId query parameter.
        assertNotNull(api.last("/information/31"));
        ((EditText) activity.findViewById(R.id.et_replay)).setText("  ");
        // A comment made only of spaces counts as empty, and this refusal toast appears even
        // though no user is logged in here.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
