/*
 * Robolectric tests cover a topic page, opened by topic title, and the more-topics list. The mock
 * server is fed either by a path dispatcher or by a queue of responses used in order. The topic
 * page's first request is the topic lookup, and the id from that lookup, not the title, is what
 * the write button passes to the composer. The more-topics tests check that picking a row opens
 * its topic by title, and that a failed second page shows a tappable footer that asks for the same
 * page again.
 */
package com.zenbetra.benben.community;

import static com.zenbetra.benben.community.Community.*;
import static com.zenbetra.benben.Screens.take;
import static com.zenbetra.benben.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelroza.android.mentions.edit.listener.TopicModel;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MoreTopicActivity;
import com.zenbetra.benben.activitys.PublishSquareContentActivity;
import com.zenbetra.benben.activitys.SquareDetailActivity;
import com.zenbetra.benben.activitys.TopicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    /**
     * Two posts of dynamicType 1; the second, s2, is the one the test opens.
     */
    static final String POSTS = "{\"data\":{\"recordCnt\":2,\"pageSize\":10,\"list\":["
            + "{\"dynamicId\":\"s1\",\"dynamicType\":1,\"userId\":\"u2\",\"userNickName\":\"阿明\",\"dynamicContent\":\"#手帐#好看\"},"
            + "{\"dynamicId\":\"s2\",\"dynamicType\":1,\"userId\":\"u3\",\"userNickName\":\"小红\",\"dynamicContent\":\"喜欢\"}]}}";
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
    public void showsPostsOfTopicAndWritesToIt() throws Exception {
        // Routes the topic lookup, which returns id t1, and the topic's post list.
        server.setDispatcher(paths("/topic/topicInfo", "{\"data\":{\"id\":\"t1\",\"title\":\"手帐\"}}",
                "/communityHomePage/topicList", POSTS));
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class,
                intent(TopicActivity.class, "BUNDLE_STR_KEY", "手帐")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(rows(list, 2));
        // The first request must be the topic lookup, with the title sent form-encoded in the body
        // rather than in the path.
        RecordedRequest info = server.takeRequest(3, TimeUnit.SECONDS);
        assertEquals("/topic/topicInfo", info.getPath());
        assertTrue(info.getBody().readUtf8().contains("%E6%89%8B%E5%B8%90"));
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());

        // Tapping row 1 opens that post's detail, keyed by its dynamicId s2.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SquareDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("BUNDLE_STR_KEY"));

        activity.findViewById(R.id.tv_other).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishSquareContentActivity.class.getName(), next.getComponent().getClassName());
        // The composer gets a TopicModel whose tag id is t1 from the lookup reply, not the title
        // from the intent.
        assertEquals("t1", ((TopicModel) next.getSerializableExtra("BUNDLE_OBJ")).getTagId());
    }

    @Test
    public void missingTopicHidesWriteButton() throws Exception {
        // A single queued 400 reply; with no dispatcher, only the first request gets it.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"msg\":\"Topic is not exist!\"}"));
        final TopicActivity activity = Robolectric.buildActivity(TopicActivity.class,
                intent(TopicActivity.class, "BUNDLE_STR_KEY", "nothing")).setup().get();
        // Waits for the not-found text, then checks that the write button is hidden.
        waitFor(shows(activity, "话题不存在"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_other).getVisibility());
    }

    @Test
    public void moreTopicsOpenATopic() throws Exception {
        // One queued page of two topics; recordCnt 2 fits in a single page.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"recordCnt\":2,\"pageSize\":10,\"list\":["
                + "{\"id\":\"t1\",\"title\":\"手帐\",\"partakeNum\":3},{\"id\":\"t2\",\"title\":\"贴纸\",\"partakeNum\":1}]}}"));
        MoreTopicActivity activity = Robolectric.buildActivity(MoreTopicActivity.class,
                intent(MoreTopicActivity.class, null, null)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(rows(list, 2));
        // takeRequest without a timeout blocks until a request exists; one already does, since the
        // list has filled.
        assertTrue(server.takeRequest().getPath().startsWith("/topic/moreTopic"));
        assertTrue(shows(activity, "贴纸").call());
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Row 1 is the second topic; it opens TopicActivity with the topic's title, not its id,
        // under BUNDLE_STR_KEY.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("贴纸", next.getStringExtra("BUNDLE_STR_KEY"));
    }

    @Test
    public void moreTopicsRetryTheFailedPage() throws Exception {
        // recordCnt 30 with pageSize 10 gives three pages, so after page 1 the list has more to
        // ask for.
        String page = "{\"data\":{\"recordCnt\":30,\"pageSize\":10,\"list\":["
                + "{\"id\":\"t1\",\"title\":\"手帐\",\"partakeNum\":3},{\"id\":\"t2\",\"title\":\"贴纸\",\"partakeNum\":1}]}}";
        // Queue order matters: page 1 succeeds, page 2 gets the 400, and the retry of page 2 gets
        // the third reply.
        server.enqueue(new MockResponse().setBody(page));
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"msg\":\"x\",\"msgText\":\"服务器开小差\"}"));
        server.enqueue(new MockResponse().setBody(page));
        MoreTopicActivity activity = Robolectric.buildActivity(MoreTopicActivity.class,
                intent(MoreTopicActivity.class, null, null)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Two topics in the adapter means page 1 was applied.
        assertTrue(waitFor(data(list, 2)));
        // showing the rows asks for page 2, which fails
        assertTrue(waitFor(shows(activity, "加载失败，点击重试")));
        // The failed request was for page 2.
        assertTrue(take(server, "pageNumber=2") != null);
        // tapping the failed footer asks for the failed page 2 again
        findText(list, "加载失败，点击重试").performClick();
        // The retry asks for page 2 again rather than moving on to page 3.
        assertTrue(take(server, "pageNumber=2") != null);
    }
}
