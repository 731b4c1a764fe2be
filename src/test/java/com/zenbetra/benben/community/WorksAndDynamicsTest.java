/*
 * Robolectric tests cover a user's dynamics list, another user's works list, the work detail with
 * its comment box, and the full-screen image preview of a locked work. The two lists share ITEMS,
 * which holds two entries of different dynamicType. openItem taps a row and reports which screen
 * opened with which id, so the tests can check where each entry kind leads. The work detail reuses
 * the post and comment replies from SquareDetailActivityTest. The preview test needs no server
 * reply and passes only images and watermark extras in the intent.
 */
package com.zenbetra.benben.community;

import static com.zenbetra.benben.community.Community.*;
import static com.zenbetra.benben.Screens.waitFor;
import static com.zenbetra.benben.Screens.toast;
import static com.zenbetra.benben.Screens.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ArticleDetailActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.activitys.OtherWorkSetActivity;
import com.zenbetra.benben.activitys.SquareDetailActivity;
import com.zenbetra.benben.activitys.WorkSetDetailActivity;
import com.zenbetra.benben.activitys.WorkSetImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockWebServer;

/** A user's posts and works, a work's detail and its full-screen images. */
@RunWith(RobolectricTestRunner.class)
public class WorksAndDynamicsTest {
    /**
     * Entry a1 has dynamicType 1 and a title; s2 has dynamicType 2 and content. Both belong to u1.
     */
    static final String ITEMS = "{\"data\":{\"recordCnt\":2,\"pageSize\":10,\"list\":["
            + "{\"dynamicId\":\"a1\",\"dynamicType\":1,\"userId\":\"u1\",\"userNickName\":\"me\",\"dynamicTitle\":\"我的文章\",\"dynamicImage\":[]},"
            + "{\"dynamicId\":\"s2\",\"dynamicType\":2,\"userId\":\"u1\",\"userNickName\":\"me\",\"dynamicContent\":\"我的动态\",\"dynamicImage\":[]}]}}";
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

    /**
     * Returns the started screen's short class name and its BUNDLE_STR_KEY extra joined by a
     * colon; for example, row 0 of the dynamics list gives a string ending in
     * ArticleDetailActivity:a1. getShortClassName can keep a package-relative prefix such as a
     * leading dot, so callers match with endsWith.
     */
    private String openItem(android.app.Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        // Each call pops the next started intent, so consecutive openItem calls each see only
        // their own tap.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getShortClassName() + ":" + next.getStringExtra("BUNDLE_STR_KEY");
    }

    @Test
    public void ownDynamicsListOpensEachKind() throws Exception {
        server.setDispatcher(paths("/user/userDynamic", ITEMS));
        OtherDynamicActivity activity = Robolectric.buildActivity(OtherDynamicActivity.class,
                intent(OtherDynamicActivity.class, "BUNDLE_STR_KEY", "u1")).setup().get();
        // Waits on the adapter data reaching two entries rather than on row count.
        waitFor(data((RecyclerView) activity.findViewById(R.id.recyclerView), 2));
        // Opened with the signed-in user's own id u1, the screen shows the own-dynamics title.
        assertEquals("我的动态", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Here the user id travels in the request body, while the works list below sends it in the
        // path.
        assertTrue(take(server, "/user/userDynamic").getBody().readUtf8().contains("u1"));
        // In this list, dynamicType 1 opens the article detail and dynamicType 2 opens the post
        // detail.
        assertTrue(openItem(activity, 0).endsWith(ArticleDetailActivity.class.getSimpleName() + ":a1"));
        assertTrue(openItem(activity, 1).endsWith(SquareDetailActivity.class.getSimpleName() + ":s2"));
    }

    @Test
    public void otherUsersWorksOpenTheWork() throws Exception {
        server.setDispatcher(paths("/square/photoList.do", ITEMS));
        OtherWorkSetActivity activity = Robolectric.buildActivity(OtherWorkSetActivity.class,
                intent(OtherWorkSetActivity.class, "BUNDLE_STR_KEY", "u7")).setup().get();
        waitFor(data((RecyclerView) activity.findViewById(R.id.recyclerView), 2));
        // Opened for u7 rather than the signed-in u1, the title addresses another user.
        assertEquals("Ta的作品集", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(take(server, "/square/photoList.do").getPath().contains("u7"));
        // In the works list, the same type-2 entry opens the work detail instead of the post
        // detail.
        assertTrue(openItem(activity, 1).endsWith(WorkSetDetailActivity.class.getSimpleName() + ":s2"));
    }

    @Test
    public void workDetailShowsAndTakesComments() throws Exception {
        // Reuses the post and comment replies from SquareDetailActivityTest, so the name and ids
        // match that test.
        server.setDispatcher(paths("/square/details.do", SquareDetailActivityTest.DETAIL,
                "/squarecomment/commentList.do", SquareDetailActivityTest.COMMENTS,
                "/squarecomment/comment.do", "{\"data\":\"评论成功\"}"));
        WorkSetDetailActivity activity = Robolectric.buildActivity(WorkSetDetailActivity.class,
                intent(WorkSetDetailActivity.class, "BUNDLE_STR_KEY", "s1")).setup().get();
        waitFor(data((RecyclerView) activity.findViewById(R.id.recyclerView), 2));
        assertEquals("作品详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("小花", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(take(server, "/square/details.do").getPath().contains("squareId=s1"));
        ((EditText) activity.findViewById(R.id.et_replay)).setText("好作品");
        activity.findViewById(R.id.tv_send).performClick();
        // Commenting on a work posts to the same comment call as the post screen, carrying the
        // post id.
        assertTrue(take(server, "/squarecomment/comment.do").getBody().readUtf8().contains("squareRecordId=s1"));
        waitFor(toast("评论成功"));
    }

    @Test
    public void lockedWorkImagesCarryWatermark() throws Exception {
        ArrayList<ImageInfo> images = new ArrayList<>();
        // One image whose big and thumbnail URLs are the same.
        ImageInfo info = new ImageInfo();
        info.setBigImageUrl("http://img.example/1.jpg");
        info.setThumbnailUrl("http://img.example/1.jpg");
        images.add(info);
        Intent intent = new Intent(RuntimeEnvironment.application, WorkSetImagePreviewActivity.class);
        intent.putExtra("IMAGE_INFO", images);
        // The lock flag, nickname and user id are the extras the watermark text is expected to
        // come from.
        intent.putExtra("LOCK_INFO", true);
        intent.putExtra("WATER_MARK_NICKNAME", "小花");
        intent.putExtra("WATER_MARK_USER_ID", "u9");
        WorkSetImagePreviewActivity activity = Robolectric.buildActivity(WorkSetImagePreviewActivity.class, intent).setup().get();
        // The nickname and user id must appear on screen as one exact string; shows is called once
        // right after setup rather than waited for.
        assertTrue(shows(activity, "@小花  ID:u9").call());
    }
}
