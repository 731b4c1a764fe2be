/*
 * Robolectric tests of the home screen's follow feed, run against a local server that answers by
 * path and is stopped after each test. Each test starts from the shared home replies in
 * HomeRecommandTest.homeBodies and adds the blogger list and, when logged in, a page of followed
 * posts. It then waits for HomeFollowFragment's list to fill. A logged-in user sees posts with a
 * row of recommended users, and following one posts that user's id. A logged-out user sees only
 * that row, and tapping follow opens the login screen.
 */
package com.zenbetra.benben.home;

import static com.zenbetra.benben.home.HomeTestSupport.fragment;
import static com.zenbetra.benben.home.HomeTestSupport.row;
import static com.zenbetra.benben.home.HomeTestSupport.take;
import static com.zenbetra.benben.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.adapter.HomeFollowAdapter;
import com.zenbetra.benben.frgts.HomeFollowFragment;
import com.zenbetra.benben.model.HomeFollowSelection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFollowTest {
    /**
     * One recommended blogger, id b1, with an empty image list, served as the blogger reply.
     */
    static final String BLOGGERS = "{\"data\":{\"list\":[{\"id\":\"b1\",\"nickName\":\"博主甲\",\"imgList\":[]}]}}";
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        HomeTestSupport.finish(server);
    }

    /**
     * Builds one follow-feed page of count posts p0 to count-1, all dynamicType 2 by user f1, with
     * recordCnt equal to count. For example, posts(2) gives the list p0,p1, and only the first
     * item has no leading comma.
     */
    private static String posts(int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append("{\"dynamicId\":\"p").append(i).append("\",\"dynamicType\":2,\"userId\":\"f1\"}");
        }
        return "{\"data\":{\"recordCnt\":" + count + ",\"pageSize\":10,\"list\":[" + list + "]}}";
    }

    /**
     * Polls until the follow fragment exists, has a view, and its adapter holds at least rows
     * items. The one-element array carries the list out of the Callable, and assertTrue fails the
     * test if waitFor gives up.
     */
    private static RecyclerView list(final MainActivity activity, final int rows) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HomeFollowFragment follow = fragment(activity, HomeFollowFragment.class);
                // The fragment or its view can still be missing during early polls, so the list
                // stays null until both are there.
                list[0] = follow == null || follow.getView() == null ? null : (RecyclerView) follow.getView().findViewById(R.id.recyclerView);
                return list[0] != null && ((HomeFollowAdapter) list[0].getAdapter()).getData().size() >= rows;
            }
        }));
        return list[0];
    }

    @Test
    public void followedFeedMixesRecommendedUsersAndFollowsOne() throws Exception {
        // Login happens before the activity starts, so the follow tab loads as a logged-in user.
        HomeTestSupport.login();
        // homeBodies returns a new mutable map, so these puts override or add replies for this
        // test only.
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        replies.put("/advertisement/blogger.do", BLOGGERS);
        replies.put("/communityHomePage/follow", posts(6));
        replies.put("/user/addFollow", "{\"data\":\"关注成功\"}");
        server = HomeTestSupport.server(replies);
        MainActivity activity = HomeTestSupport.main();
        // Seven rows: the six posts plus the recommended-users row.
        final RecyclerView list = list(activity, 7);
        assertTrue(take(server, "/communityHomePage/follow").getPath().contains("pageNumber=1"));
        // the recommended users come after the first five posts
        HomeFollowAdapter adapter = (HomeFollowAdapter) list.getAdapter();
        // Item type 3 marks the recommended-users row, and type 1 marks a post, as the sixth post
        // at index 6 shows.
        assertEquals(3, ((HomeFollowSelection) adapter.getData().get(5)).getItemType());
        assertEquals(1, ((HomeFollowSelection) adapter.getData().get(6)).getItemType());

        // row lays out the outer list so that row 5 has a view holder; the users appear in a
        // nested list inside it.
        RecyclerView users = (RecyclerView) row(list, 5).findViewById(R.id.recommend_recyclerView);
        TextView user = (TextView) row(users, 0).findViewById(R.id.tv_nickname);
        assertEquals("博主甲", user.getText().toString());
        // Following sends the form body followUserId=b1 to /user/addFollow.
        row(users, 0).findViewById(R.id.tv_follow).performClick();
        assertEquals("followUserId=b1", take(server, "/user/addFollow").getBody().readUtf8());
        // The follow label changes only after the reply arrives, so each poll looks the row and
        // nested list up again instead of keeping the earlier views.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView users = (RecyclerView) row(list, 5).findViewById(R.id.recommend_recyclerView);
                return "已关注".equals(((TextView) row(users, 0).findViewById(R.id.tv_follow)).getText().toString());
            }
        }));
    }

    @Test
    public void loggedOutSeesOnlyRecommendedUsersAndFollowAsksLogin() throws Exception {
        // No login and no follow-feed reply; any path not in the map gets a 404.
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        replies.put("/advertisement/blogger.do", BLOGGERS);
        server = HomeTestSupport.server(replies);
        MainActivity activity = HomeTestSupport.main();
        RecyclerView list = list(activity, 1);
        // Only the recommended-users row appears when logged out.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView users = (RecyclerView) row(list, 0).findViewById(R.id.recommend_recyclerView);
        row(users, 0).findViewById(R.id.tv_follow).performClick();
        // Logged out, tapping follow starts LoginActivity instead of sending a follow request.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
