/*
 * Covers the home screen's entry points, the message center, the comment, mention and system
 * message lists, and the campaign web page, all against the mock server fed from the bodies map.
 * Screens are started through People and replies are awaited by polling. Each navigation is
 * checked with lastStarted, which drains the activity's queue of started intents, so a later check
 * sees only what the next tap started. The message center is started with the exact intent the
 * home screen produced, so whatever that intent carries reaches the center.
 */
package com.zenbetra.benben.people;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.BuildConfig;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ChatActivity;
import com.zenbetra.benben.activitys.CommentMessageActivity;
import com.zenbetra.benben.activitys.DistributionDetailActivity;
import com.zenbetra.benben.activitys.GlobalSearchActivity;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MessageActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.NewYearActiveActivity;
import com.zenbetra.benben.activitys.PointMeMessageActivity;
import com.zenbetra.benben.activitys.SignDateActivity;
import com.zenbetra.benben.activitys.SquareDetailActivity;
import com.zenbetra.benben.activitys.SystemMessageActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.AndroidInterface;
import com.zenbetra.benben.model.XNUnReadMessage;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.view.MainBottomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private MockWebServer server;
    /**
     * Path-to-reply table read by the dispatcher; tests put entries before starting the screen
     * that asks for them.
     */
    private final Map<String, String> bodies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        server.setDispatcher(People.paths(bodies));
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    /** The last screen this activity started (earlier ones are skipped). */
    private static Intent lastStarted(android.app.Activity activity) {
        Intent last = null;
        // Each pass takes one queued intent. The loop ends on null with the queue empty, and
        // returns null if nothing was started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    private static String screen(Intent intent) {
        // Throws on a null intent, so a tap that started nothing fails here.
        return intent.getComponent().getClassName();
    }

    private static RecyclerView awaitList(final android.app.Activity activity, final int n) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts rows of this screen's list until it reaches n or the wait gives up; the
                // assertion below then reports the real count.
                return People.rows(list) == n;
            }
        });
        assertEquals(n, People.rows(list));
        return list;
    }

    @Test
    public void mainScreenOpensSearchCampaignAndMessageCenter() throws Exception {
        // Two unread in-mail messages; the same count later appears as the system badge in the
        // message center.
        bodies.put("/user/inMailUnread.do", "{\"data\":2}");
        ActivityController<MainActivity> controller = People.launch(MainActivity.class, null);
        MainActivity main = controller.get();
        // the home screen's search and campaign entries
        main.findViewById(R.id.iv_left_search).performClick();
        assertEquals(GlobalSearchActivity.class.getName(), screen(lastStarted(main)));
        main.findViewById(R.id.iv_newYearActivity).performClick();
        assertEquals(NewYearActiveActivity.class.getName(), screen(lastStarted(main)));
        // the message tab needs login
        main.findViewById(R.id.ll_message).performClick();
        assertEquals(LoginActivity.class.getName(), screen(lastStarted(main)));

        People.login();
        // Pausing and resuming after login makes the screen ask for the unread count, which
        // switches the message icon to its new-message drawable.
        controller.pause().resume();
        final ImageView icon = (ImageView) main.findViewById(R.id.iv_message);
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The icon is compared by the resource id its drawable was created from, since
                // drawables themselves are not compared by value.
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.nav_msg_normal_new;
            }
        });
        assertEquals(R.drawable.nav_msg_normal_new, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // an unread customer-service message is carried to the message center
        RxBus.getInstance().post2(4130, new DefaultEvent(4162, new XNUnReadMessage("t", "n", "kf1", "小能客服", null, "您好", 1000L, 3)));
        main.findViewById(R.id.ll_message).performClick();
        Intent open = lastStarted(main);
        assertEquals(MessageActivity.class.getName(), screen(open));
        // back from the message center, the bar selects the tab shown before
        MainBottomView bar = (MainBottomView) main.findViewById(R.id.main_bottom_view);
        // Tapping the message tab selects it while the center opens, and the resume below must
        // restore the earlier tab.
        assertTrue(bar.isMessageSelected());
        controller.pause().resume();
        assertTrue(!bar.isMessageSelected());

        // Started with the home screen's intent, the center lists the carried message as its
        // single chat row.
        MessageActivity center = People.start(MessageActivity.class, open);
        RecyclerView chats = awaitList(center, 1);
        assertTrue(People.shows(People.row(chats, 0), "您好"));
        final TextView systemUnread = (TextView) center.findViewById(R.id.tv_system_unread);
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return systemUnread.getVisibility() == View.VISIBLE;
            }
        });
        // The system badge shows the unread count the server returned for the home screen.
        assertEquals("2", systemUnread.getText().toString());
        center.findViewById(R.id.ll_system_message).performClick();
        assertEquals(SystemMessageActivity.class.getName(), screen(lastStarted(center)));
        center.findViewById(R.id.ll_comment_message).performClick();
        assertEquals(CommentMessageActivity.class.getName(), screen(lastStarted(center)));
        center.findViewById(R.id.ll_at_message).performClick();
        assertEquals(PointMeMessageActivity.class.getName(), screen(lastStarted(center)));
        People.row(chats, 0).performClick();
        Intent chat = lastStarted(center);
        assertEquals(ChatActivity.class.getName(), screen(chat));
        // The chat opens with the service account id taken from the carried message.
        assertEquals("kf1", chat.getStringExtra("userId"));
    }

    @Test
    public void commentMessagesOpenTheirPostAndSender() throws Exception {
        People.login();
        // The content field is itself a JSON string escaped inside the reply. Its businessId s7 is
        // the post the row opens.
        bodies.put("/user/inMail.do", "{\"data\":{\"recordCnt\":1,\"pageCnt\":1,\"list\":[{\"id\":\"m1\",\"sendUserId\":\"u5\",\"rendUserName\":\"小五\","
                + "\"content\":\"{\\\"businessId\\\":\\\"s7\\\",\\\"type\\\":\\\"square\\\",\\\"sendComment\\\":\\\"写得好\\\"}\"}]}}");
        CommentMessageActivity activity = People.start(CommentMessageActivity.class, null);
        // The comment list asks in-mail for type COMMENTS; the mention and system lists below use
        // AT and SYSTEM.
        assertTrue(People.take(server, "/user/inMail.do").getBody().readUtf8().contains("type=COMMENTS"));
        RecyclerView list = awaitList(activity, 1);
        assertTrue(People.shows(People.row(list, 0), "写得好"));
        People.row(list, 0).findViewById(R.id.ll_content).performClick();
        Intent post = lastStarted(activity);
        assertEquals(SquareDetailActivity.class.getName(), screen(post));
        assertEquals("s7", post.getStringExtra("BUNDLE_STR_KEY"));
        // The nickname opens the sender's home page, with id u5 taken from sendUserId.
        People.row(list, 0).findViewById(R.id.tv_nickname).performClick();
        ProfileTest.assertOpened(activity, MyHomePageActivity.class, "u5");
    }

    @Test
    public void atMessagesOpenTheMentioningPostOrShowEmpty() throws Exception {
        People.login();
        bodies.put("/user/inMail.do", "{\"data\":{\"recordCnt\":1,\"pageCnt\":1,\"list\":[{\"id\":\"m2\",\"sendUserId\":\"u6\",\"rendUserName\":\"小六\","
                + "\"content\":\"<{\\\"urlType\\\":\\\"SQUARE\\\",\\\"content\\\":\\\"@我 看这个\\\",\\\"urlId\\\":\\\"s8\\\"}>\"}]}}");
        PointMeMessageActivity activity = People.start(PointMeMessageActivity.class, null);
        assertTrue(People.take(server, "/user/inMail.do").getBody().readUtf8().contains("type=AT"));
        RecyclerView list = awaitList(activity, 1);
        assertEquals("@我的", ProfileTest.text(activity, R.id.tv_title));
        People.row(list, 0).findViewById(R.id.ll_content).performClick();
        Intent post = lastStarted(activity);
        assertEquals(SquareDetailActivity.class.getName(), screen(post));
        assertEquals("s8", post.getStringExtra("BUNDLE_STR_KEY"));

        bodies.put("/user/inMail.do", "{\"data\":{\"recordCnt\":0,\"pageCnt\":0,\"list\":[]}}");
        final PointMeMessageActivity empty = People.start(PointMeMessageActivity.class, null);
        final RecyclerView emptyList = (RecyclerView) empty.findViewById(R.id.recycleView);
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An empty reply leaves a single placeholder row holding the empty-list text
                // rather than zero rows.
                return emptyList.getAdapter().getItemCount() == 1 && People.shows(People.row(emptyList, 0), "没有相关@我的内容");
            }
        });
        assertTrue(People.shows(People.row(emptyList, 0), "没有相关@我的内容"));
    }

    @Test
    public void systemMessageLinksOpenTheirScreens() throws Exception {
        People.login();
        // Each pair is a link type and its id; an empty id means the target is not checked for an
        // id extra.
        String[][] links = {{"GROUPBUYING", "g9"}, {"ADDRESS", "d3"}, {"NEWYEARACTIVE", ""}, {"SIGN", ""}};
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < links.length; i++) {
            // Row i gets id i and a content text followed by a bracketed link whose words become
            // the clickable label. For i = 0 the link is GROUPBUYING with urlId g9, and rows are
            // joined with commas from i = 1.
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"sendTime\":1000,\"content\":\"通知<{\\\"urlType\\\":\\\"")
                    .append(links[i][0]).append("\\\",\\\"words\\\":\\\"去看看\\\",\\\"urlId\\\":\\\"").append(links[i][1]).append("\\\"}>\"}");
        }
        bodies.put("/user/inMail.do", "{\"data\":{\"recordCnt\":4,\"pageCnt\":1,\"list\":[" + rows + "]}}");
        SystemMessageActivity activity = People.start(SystemMessageActivity.class, null);
        assertTrue(People.take(server, "/user/inMail.do").getBody().readUtf8().contains("type=SYSTEM"));
        RecyclerView list = awaitList(activity, 4);
        // Same order as links: GROUPBUYING opens GoodsActivity, ADDRESS opens
        // DistributionDetailActivity, NEWYEARACTIVE opens the campaign page and SIGN opens
        // SignDateActivity.
        Class<?>[] targets = {GoodsActivity.class, DistributionDetailActivity.class, NewYearActiveActivity.class, SignDateActivity.class};
        for (int i = 0; i < targets.length; i++) {
            TextView content = (TextView) People.row(list, i).findViewById(R.id.tv_content);
            assertTrue(content.getText().toString().contains("去看看"));
            Spanned text = (Spanned) content.getText();
            // The link is clicked by calling the first ClickableSpan's onClick with the text view,
            // as a tap on the label would.
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
            Intent next = lastStarted(activity);
            assertEquals(targets[i].getName(), screen(next));
            // For row 0 this checks g9 under BUNDLE_STR_KEY; the last two rows have no id to
            // check.
            if (!links[i][1].isEmpty()) assertEquals(links[i][1], next.getStringExtra("BUNDLE_STR_KEY"));
        }
    }

    @Test
    public void newYearPageLoadsTheCampaignAndSharesFromThePage() throws Exception {
        NewYearActiveActivity activity = People.start(NewYearActiveActivity.class, null);
        // The web view is found by searching the container's view tree, since it is not looked up
        // by id.
        WebView web = findWebView((ViewGroup) activity.findViewById(R.id.container));
        assertNotNull(web);
        // The loaded page is the build's web base URL plus the campaign path.
        assertEquals(BuildConfig.WEIXIN_API_URL + "/newYearActivity/index", shadowOf(web).getLastLoadedUrl());
        // the page's share call shows the share sheet; no share app is installed here
        new AndroidInterface(activity).shareNewYearActivity("新年", "领奖", null, "http://h5.example/ny", "2");
        // The share call is followed by waiting for the share dialog, whose buttons are tapped
        // next.
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin).performClick();
        // With no share app present, the tap only has to produce some toast; its text is not
        // checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    private static WebView findWebView(ViewGroup group) {
        // Searches depth-first in child order and returns the first WebView found, or null when
        // the tree has none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) return (WebView) child;
            if (child instanceof ViewGroup && findWebView((ViewGroup) child) != null) return findWebView((ViewGroup) child);
        }
        return null;
    }
}
