/*
 * Robolectric tests of the other-user home page and the joined-teams list, each run against a mock
 * web server started before and stopped after every test. A test fills the bodies map with JSON
 * keyed by API path, starts the screen with the user's id in the "BUNDLE_STR_KEY" extra, waits
 * until the loaded data shows, and then checks both the views and the requests the screen sent.
 * Taps are verified through the intent the Robolectric shadow records as the next started
 * activity.
 */
package com.zenbetra.benben.people;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.JoinTeamActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MyFansActivity;
import com.zenbetra.benben.activitys.MyFollowActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.TeamBuyDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MockWebServer server;
    /**
     * The path dispatcher reads this map on each request, so entries put after setUp still apply;
     * a path missing from it is answered with 404.
     */
    private final Map<String, String> bodies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // A test may swap this dispatcher for its own, as the missing-user test does.
        server.setDispatcher(People.paths(bodies));
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    /**
     * Names the screen by package and class name and passes the viewed user's id under
     * "BUNDLE_STR_KEY", the same extra that assertOpened expects on the intents these screens
     * start.
     */
    private static Intent user(Class<?> screen, String userId) {
        return new Intent().setClassName("com.zenbetra.benben", screen.getName()).putExtra("BUNDLE_STR_KEY", userId);
    }

    @Test
    public void homePageShowsProfileAndPostsAndFollows() throws Exception {
        // Logged in as "me", so the follow tap below sends addFollow instead of opening the login
        // screen, as it does in the logged-out test.
        People.login();
        // With isFollow false the title must read "关注"; fansCount 5 and followCount 3 are checked
        // against the two counters.
        bodies.put("/user/otherUserInfo", "{\"data\":{\"userId\":\"u2\",\"nickName\":\"小明\",\"signature\":\"签名\","
                + "\"fansCount\":5,\"followCount\":3,\"dynamicNumber\":2,\"addGroupNumber\":1,\"photo\":4,\"isFollow\":false}}");
        // One post, so the list reaching one row marks the end of loading.
        bodies.put("/user/userDynamic", "{\"data\":{\"recordCnt\":1,\"pageSize\":10,\"list\":[{\"dynamicId\":\"d1\",\"dynamicType\":1,"
                + "\"dynamicContent\":\"今天\",\"userId\":\"u2\",\"userNickName\":\"小明\"}]}}");
        bodies.put("/user/addFollow", "{\"data\":\"关注成功\"}");
        final MyHomePageActivity activity = People.start(MyHomePageActivity.class, user(MyHomePageActivity.class, "u2"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return People.rows(list) == 1;
            }
        });
        // The regex keeps only the word after "userId=" in the request form, so
        // "a=1&userId=u2&b=2" becomes "u2"; a body without that key comes back unchanged and fails
        // the check.
        assertEquals("u2", People.take(server, "/user/otherUserInfo").getBody().readUtf8().replaceAll(".*userId=(\\w+).*", "$1"));
        assertEquals("小明", text(activity, R.id.tv_nickname));
        assertEquals("5", text(activity, R.id.tv_fans_num));
        assertEquals("3", text(activity, R.id.tv_follow_num));
        assertEquals("关注", text(activity, R.id.tv_title_follow_state));
        assertEquals(1, People.rows(list));

        activity.findViewById(R.id.ll_homepage_follow).performClick();
        // The follow request's form must name the viewed user as followUserId.
        RecordedRequest follow = People.take(server, "/user/addFollow");
        assertTrue(follow.getBody().readUtf8().contains("followUserId=u2"));
        // The awaited toast text equals the data string of the addFollow reply.
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // the counters open the user's lists, with the user's id
        activity.findViewById(R.id.ll_fans_num).performClick();
        // Each assertOpened takes the next intent off the shadow's queue, so the three clicks are
        // checked in the order they were made.
        assertOpened(activity, MyFansActivity.class, "u2");
        activity.findViewById(R.id.ll_follow_num).performClick();
        assertOpened(activity, MyFollowActivity.class, "u2");
        activity.findViewById(R.id.ll_team_num).performClick();
        assertOpened(activity, JoinTeamActivity.class, "u2");
    }

    @Test
    public void homePageOfMissingUserAndLoggedOutFollow() throws Exception {
        bodies.put("/user/otherUserInfo", "");
        // Replaces the path dispatcher, so every request, whatever its path, gets a 400 with the
        // "user is not exist" error body.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(RecordedRequest request) {
                return new okhttp3.mockwebserver.MockResponse().setResponseCode(400).setBody("{\"msg\":\"User is not exist\",\"msgText\":\"用户不存在\"}");
            }
        });
        final MyHomePageActivity activity = People.start(MyHomePageActivity.class, user(MyHomePageActivity.class, "gone"));
        // After the failed profile load the fans counter is disabled, which is the state this wait
        // looks for; its text stays "0".
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.findViewById(R.id.ll_fans_num).isEnabled();
            }
        });
        assertEquals("0", text(activity, R.id.tv_fans_num));
        assertTrue(!activity.findViewById(R.id.ll_fans_num).isEnabled());
        // following while logged out asks for login
        activity.findViewById(R.id.ll_homepage_follow).performClick();
        // This test never calls login, so the follow tap starts LoginActivity instead of sending
        // addFollow.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joinTeamListsTheUsersGroups() throws Exception {
        // Group ids 7 and 8; tapping the first row must pass 7 to the team detail screen.
        bodies.put("/group/getotherGroups.do", "{\"data\":{\"groups\":[{\"id\":7,\"name\":\"手帐团\"},{\"id\":8,\"name\":\"胶带团\"}]}}");
        final JoinTeamActivity activity = People.start(JoinTeamActivity.class, user(JoinTeamActivity.class, "u2"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        People.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return People.rows(list) == 2;
            }
        });
        // Here the user id is sent in the request path, not in a form body.
        assertTrue(People.take(server, "/group/getotherGroups.do").getPath().contains("u2"));
        assertEquals(2, People.rows(list));
        People.row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamBuyDetailActivity.class.getName(), next.getComponent().getClassName());
        // Comparing through toString lets the check pass whether the extra was stored as a number
        // or as text.
        assertEquals("7", next.getExtras().get("BUNDLE_STR_KEY").toString());
    }

    /**
     * Returns the shown text of the TextView with this id; SearchTest uses it too.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the next started intent targets this screen and carries the user's id under
     * "BUNDLE_STR_KEY"; reading it removes it from the shadow's queue.
     */
    static void assertOpened(android.app.Activity activity, Class<?> screen, String userId) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(userId, next.getStringExtra("BUNDLE_STR_KEY"));
    }
}
