/*
 * Covers the fan, follow and recommended-user lists against the mock server. Replies come from the
 * bodies map, which the dispatcher set in setUp reads, so a test changes the server's answer for a
 * path by putting a new body in mid-test. Each test starts a screen, waits for the expected rows
 * or toast, then taps row views. It checks the recorded request bodies and the screens started.
 */
package com.zenbetra.benben.people;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MoreFollowActivity;
import com.zenbetra.benben.activitys.MyFansActivity;
import com.zenbetra.benben.activitys.MyFollowActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {
    /**
     * Two users: a is not followed, while b is followed and also a fan, which gives row 1 the
     * label checked for mutual follows.
     */
    private static final String ROWS = "[{\"userId\":\"a\",\"nickName\":\"阿甲\",\"follow\":false},{\"userId\":\"b\",\"nickName\":\"阿乙\",\"follow\":true,\"fans\":true}]";
    private MockWebServer server;
    /**
     * Path-to-reply table shared with the dispatcher. The retry test leaves the follow-list path
     * out at first, so that first load fails.
     */
    private final Map<String, String> bodies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        server.setDispatcher(People.paths(bodies));
        // Default replies for follow and unfollow; single tests overwrite them to simulate
        // refusals.
        bodies.put("/user/addFollow", "{\"data\":\"关注成功\"}");
        bodies.put("/user/cancelFollow", "{\"data\":\"已取消关注\"}");
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    private static Intent user(Class<?> screen, String userId) {
        // The screen is named by package and class, with the viewed user's id under
        // BUNDLE_STR_KEY.
        return new Intent().setClassName("com.zenbetra.benben", screen.getName()).putExtra("BUNDLE_STR_KEY", userId);
    }

    private static void awaitRows(final RecyclerView list, final int n) throws Exception {
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return People.rows(list) == n;
            }
        });
        // Asserting after the wait makes a timeout report the actual row count instead of passing
        // silently.
        assertEquals(n, People.rows(list));
    }

    private void awaitToast(final String text) throws Exception {
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fansListFollowsAndConfirmsUnfollow() throws Exception {
        People.login();
        bodies.put("/user/fansListForOther", "{\"data\":{\"recordCnt\":2,\"pageSize\":20,\"pageNo\":1,\"list\":" + ROWS + "}}");
        MyFansActivity activity = People.start(MyFansActivity.class, user(MyFansActivity.class, "u2"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        awaitRows(list, 2);
        // The list request names whose fans are listed, here u2 from the launch intent.
        assertTrue(People.take(server, "/user/fansListForOther").getPath().contains("followUserId=u2"));
        assertEquals("TA的粉丝", ProfileTest.text(activity, R.id.tv_title));
        assertTrue(People.shows(People.row(list, 1), "互相关注"));

        People.row(list, 0).findViewById(R.id.ll_follow).performClick();
        // A follow tap sends the row's user id at once, without a confirmation dialog.
        assertTrue(People.take(server, "/user/addFollow").getBody().readUtf8().contains("followUserId=a"));
        awaitToast("关注成功");

        // unfollowing asks first; only 确认 sends it
        People.row(list, 1).findViewById(R.id.ll_follow).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(People.shows(dialog.getCustomView(), "确认不再关注"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(People.take(server, "/user/cancelFollow").getBody().readUtf8().contains("followUserId=b"));
        awaitToast("已取消关注");

        // Tapping the row outside its follow button opens that user's home page.
        People.row(list, 0).performClick();
        ProfileTest.assertOpened(activity, MyHomePageActivity.class, "a");
    }

    @Test
    public void ownFollowListAndItsErrorRetry() throws Exception {
        People.login();
        // No reply is registered yet for the follow-list path.
        MyFollowActivity activity = People.start(MyFollowActivity.class, user(MyFollowActivity.class, "me"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals("我的关注", ProfileTest.text(activity, R.id.tv_title));
        // the first page fails (404): a retry view; its tap asks again
        assertNotNull(People.take(server, "/user/followListForOther"));
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The retry view replaces the rows as the adapter's only item.
                return list.getAdapter().getItemCount() == 1 && People.row(list, 0).findViewById(R.id.tv_retry) != null;
            }
        });
        // Registering the body before tapping retry lets the second request succeed with both
        // rows.
        bodies.put("/user/followListForOther", "{\"data\":{\"recordCnt\":2,\"pageSize\":20,\"pageNo\":1,\"list\":" + ROWS + "}}");
        People.row(list, 0).findViewById(R.id.tv_retry).performClick();
        awaitRows(list, 2);

        People.row(list, 0).findViewById(R.id.ll_follow).performClick();
        RecordedRequest follow = People.take(server, "/user/addFollow");
        assertTrue(follow.getBody().readUtf8().contains("followUserId=a"));
        awaitToast("关注成功");
    }

    @Test
    public void moreFollowRecommendsUsersAndNeedsLogin() throws Exception {
        bodies.put("/advertisement/blogger.do", "{\"data\":{\"recordCnt\":1,\"pageSize\":20,\"pageNo\":1,\"list\":"
                + "[{\"id\":\"c\",\"nickName\":\"阿丙\",\"signature\":\"爱手帐\",\"follow\":false}]}}");
        // No login yet. Recommended users carry their id as "id", not "userId", and the follow
        // request still sends it as followUserId.
        MoreFollowActivity activity = People.start(MoreFollowActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        awaitRows(list, 1);
        assertTrue(People.shows(People.row(list, 0), "爱手帐"));
        // logged out: follow goes to login
        People.row(list, 0).findViewById(R.id.tv_follow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        People.login();
        // a refused follow shows the server's message and leaves the row as it was
        bodies.put("/user/addFollow", "!{\"msg\":\"Follow failed\",\"msgText\":\"关注失败\"}");
        People.row(list, 0).findViewById(R.id.tv_follow).performClick();
        awaitToast("关注失败");
        assertTrue(People.shows(People.row(list, 0).findViewById(R.id.tv_follow), "关注"));
        bodies.put("/user/addFollow", "{\"data\":\"关注成功\"}");
        People.row(list, 0).findViewById(R.id.tv_follow).performClick();
        // Two addFollow requests are taken here: the refused one and this retry. The second one's
        // body holds c.
        assertNotNull(People.take(server, "/user/addFollow"));
        assertTrue(People.take(server, "/user/addFollow").getBody().readUtf8().contains("followUserId=c"));
        awaitToast("关注成功");
        // A successful follow changes the button label in place, without reloading the list.
        assertEquals("已关注", ((android.widget.TextView) People.row(list, 0).findViewById(R.id.tv_follow)).getText().toString());
        People.row(list, 0).findViewById(R.id.profile_image).performClick();
        ProfileTest.assertOpened(activity, MyHomePageActivity.class, "c");
    }
}
