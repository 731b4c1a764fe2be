/*
 * Robolectric tests drive the square-post composer, the article composer, the drafts box and the
 * photo-work publisher. They check validation toasts, the form bodies sent to a mock HTTP server
 * and the intents each screen starts. Before each test the server comes from ApiServer.start and
 * user u1 is logged in; after each test the server is stopped, so one test's queued replies or
 * dispatcher cannot reach the next. Tests that need replies install a dispatcher built from path
 * and body pairs. The drafts and work-set tests work from the local cache and view clicks instead.
 * Taps go through performClick, and results are read back through Robolectric shadows for toasts,
 * dialogs and started activities.
 */
package com.zenbetra.benben.community;

import static com.zenbetra.benben.community.Community.*;
import static com.zenbetra.benben.Screens.waitFor;
import static com.zenbetra.benben.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.DraftSquareActivity;
import com.zenbetra.benben.activitys.PublishSquareContentActivity;
import com.zenbetra.benben.activitys.PublishWorkSetActivity;
import com.zenbetra.benben.activitys.WorkSetGuideActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.draft.DraftSquare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Composing a square post, the drafts box and the photo-work publisher. */
@RunWith(RobolectricTestRunner.class)
public class PublishAndDraftsTest {
    /**
     * Server for the current test, handed out in setUp and given back in tearDown; each test sets
     * its dispatcher to choose the replies.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Logging in before each test means every screen below starts with u1 signed in.
        login("u1");
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After even when the test fails, so the server is stopped on every path out
        // of a test.
        ApiServer.stop(server);
    }

    @Test
    public void publishesTextPostWithTopicAndLabel() throws Exception {
        // Three routes: an empty recommended-topic list, two labels L1 and L2 that should become
        // the two children of the label row, and a reply for the add call.
        server.setDispatcher(paths("/advertisement/topicRecommend.do", "{\"data\":[]}",
                "/communityHomePage/labelList", "{\"data\":[{\"labelId\":\"L1\",\"label\":\"手帐\"},{\"labelId\":\"L2\",\"label\":\"文具\"}]}",
                "/square/add.do", "{\"data\":\"发布成功\"}"));
        PublishSquareContentActivity activity = Robolectric.buildActivity(PublishSquareContentActivity.class,
                intent(PublishSquareContentActivity.class, null, null)).setup().get();
        final ViewGroup labels = (ViewGroup) activity.findViewById(R.id.type_title);
        // The labels arrive through an asynchronous request, so the test waits until both are
        // shown before it taps anything.
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return labels.getChildCount() == 2;
            }
        });
        // The first tap has no text, so it must stop at the empty-content check.
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_input)).setText("今天的#贴纸#");
        // Lets 2.1 s of main-looper time pass, so timed work posted after the edit can run before
        // the next tap.
        idle(2100);
        activity.findViewById(R.id.tv_other).performClick();
        // With text but no label chosen, the second tap fails on the category check instead.
        assertEquals("请选择类目", ShadowToast.getTextOfLatestToast());
        // Picks the second label, L2, which the request body is later checked for.
        labels.getChildAt(1).performClick();
        idle(2100);
        activity.findViewById(R.id.tv_other).performClick();
        RecordedRequest add;
        // Other requests such as topics and labels may be queued first, so they are taken and
        // dropped until the add call appears; if nothing arrives within 3 s, takeRequest returns
        // null and the loop fails on getPath.
        do {
            add = server.takeRequest(3, TimeUnit.SECONDS);
        } while (!add.getPath().startsWith("/square/add.do"));
        String body = add.getBody().readUtf8();
        // The body must carry the chosen label id and the form-encoded topic typed between the
        // hash marks; passing the body as the message shows what was sent if this fails.
        assertTrue(body, body.contains("labelId=L2") && body.contains("topics=%E8%B4%B4%E7%BA%B8"));
        // A short idle first lets the reply callback run on the main looper.
        idle(300);
        // the result shows 2 s after the reply
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleNeedsCoverFirst() throws Exception {
        // Only the label list is routed; this test stops at the first publish tap.
        server.setDispatcher(paths("/communityHomePage/labelList", "{\"data\":[{\"labelId\":\"L1\",\"label\":\"手帐\"}]}"));
        com.zenbetra.benben.activitys.PublishArticleActivity activity = Robolectric.buildActivity(
                com.zenbetra.benben.activitys.PublishArticleActivity.class,
                intent(com.zenbetra.benben.activitys.PublishArticleActivity.class, null, null)).setup().get();
        // Confirms the label request went out at start-up before the publish tap is tested.
        assertTrue(server.takeRequest(3, TimeUnit.SECONDS).getPath().startsWith("/communityHomePage/labelList"));
        activity.findViewById(R.id.tv_other).performClick();
        // No cover was set, so the tap is refused at the cover check.
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftsBoxEditsAndClears() throws Exception {
        // The draft is saved to the cache before the activity starts, so the box loads exactly one
        // entry.
        DraftSquare draft = new DraftSquare();
        draft.content = "没写完的动态";
        UserCache.saveDraft(draft);
        DraftSquareActivity activity = Robolectric.buildActivity(DraftSquareActivity.class,
                intent(DraftSquareActivity.class, null, null)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());

        // onEditClick takes a HomeSquareDraftSelection, so the adapter item is cast to that type;
        // the saved DraftSquare must reach the composer unchanged.
        activity.onEditClick((com.zenbetra.benben.model.HomeSquareDraftSelection)
                ((BaseQuickAdapter) list.getAdapter()).getData().get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishSquareContentActivity.class.getName(), next.getComponent().getClassName());
        // The composer gets the draft as a Serializable extra under BUNDLE_DRAFT_OBJ, and its
        // content must survive the hop.
        assertEquals("没写完的动态", ((DraftSquare) next.getSerializableExtra("BUNDLE_DRAFT_OBJ")).content);

        activity.findViewById(R.id.tv_other).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The clear action is found by its label, not by a fixed button, so the test works
        // whichever side of the dialog it is on.
        DialogAction clear = "清空".equals(dialog.getActionButton(DialogAction.POSITIVE).getText().toString())
                ? DialogAction.POSITIVE : DialogAction.NEGATIVE;
        dialog.getActionButton(clear).performClick();
        // Clearing empties both the cache and the list on screen, and hides the clear button
        // because nothing is left.
        assertTrue(UserCache.getDrafts().isEmpty());
        assertEquals(0, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.tv_other).getVisibility());
    }

    @Test
    public void workSetNeedsPhotosAndOpensGuide() throws Exception {
        PublishWorkSetActivity activity = Robolectric.buildActivity(PublishWorkSetActivity.class,
                intent(PublishWorkSetActivity.class, null, null)).setup().get();
        // No photos were picked, so publishing is refused.
        activity.findViewById(R.id.tv_other).performClick();
        assertEquals("发布图片不能为空", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_guide).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkSetGuideActivity.class.getName(), next.getComponent().getClassName());
        // The guide screen is built from the intent the button fired, so it sees exactly the
        // extras the publisher sent.
        WorkSetGuideActivity guide = Robolectric.buildActivity(WorkSetGuideActivity.class, next).setup().get();
        // The WebView is found by walking the window's view tree rather than by id.
        android.webkit.WebView web = findWeb(guide.getWindow().getDecorView());
        assertEquals("http://api.app.example/webview/photoGuide.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search of a view tree that returns the first WebView it meets, or null when the
     * tree has none.
     */
    private static android.webkit.WebView findWeb(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order and the first hit returns at once, so with
            // several WebViews the earliest in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWeb(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
