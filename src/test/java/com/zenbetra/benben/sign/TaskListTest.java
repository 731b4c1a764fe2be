/*
 * Exercises the points task centre against a mock server that holds seven tasks. open() installs
 * the task list and a claim reply, then waits for the list request and for the fifth task's row to
 * be bound. button() lays the screen out again and fetches a task's action button by its position.
 * Claims are checked by their toast, the task id sent and a reload of the list, counted through
 * loads(). The other buttons are checked by the screen they start or by the activity finishing.
 */
package com.zenbetra.benben.sign;

import static com.zenbetra.benben.sign.Signs.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MoreFollowActivity;
import com.zenbetra.benben.activitys.PublishArticleActivity;
import com.zenbetra.benben.activitys.PublishSquareContentActivity;
import com.zenbetra.benben.activitys.PublishWorkSetActivity;
import com.zenbetra.benben.activitys.TaskExplainActivity;
import com.zenbetra.benben.activitys.TaskListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** The points task centre: claim a finished task's points, or go to the task's screen. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {
    /**
     * The index in this array is the task number passed to button(): 0 is the claimable task t1, 1
     * to 4 lead to the follow and publish screens, 5 is already claimed, and 6 is a like task
     * still to do.
     */
    static final String TASKS = "{\"data\":["
            + "{\"userTaskPointId\":\"t1\",\"name\":\"每日点赞\",\"point\":5,\"type\":0,\"userTaskState\":1},"
            + "{\"name\":\"关注3人\",\"point\":10,\"type\":2,\"userTaskState\":0},"
            + "{\"name\":\"发布文章\",\"point\":20,\"type\":3,\"userTaskState\":0},"
            + "{\"name\":\"发布动态\",\"point\":20,\"type\":4,\"userTaskState\":0},"
            + "{\"name\":\"发布作品\",\"point\":20,\"type\":5,\"userTaskState\":0},"
            + "{\"name\":\"每日评论\",\"point\":5,\"type\":1,\"userTaskState\":2},"
            + "{\"name\":\"去点赞\",\"point\":5,\"type\":0,\"userTaskState\":0}]}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        login();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    private TaskListActivity open(String claimReply) throws Exception {
        server.setDispatcher(paths("/point/myPointTaskCore", TASKS, "/point/userReceivePointTask", claimReply));
        TaskListActivity activity = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        assertTrue(waitFor(sent("/point/myPointTaskCore")));
        // Waiting for "发布作品", the fifth task, ensures that rows up to it are bound after a layout.
        assertTrue(waitFor(listShows(activity, "发布作品")));
        return activity;
    }

    /** The action button of the task at this list position (after the rules header). */
    private static View button(TaskListActivity activity, int task) {
        // Layout runs on every call so that rows rebound after a reload exist before the lookup.
        layout(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        // Position 0 holds the rules header, so task 0 sits at position 1 and task 6 at position
        // 7.
        return list.findViewHolderForAdapterPosition(task + 1).itemView.findViewById(R.id.tv_click);
    }

    /**
     * Returns true once the task list has been requested at least n times; an n of 2 means one
     * reload after the first load.
     */
    private static Callable<Boolean> loads(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("/point/myPointTaskCore") >= n;
            }
        };
    }

    @Test
    public void claimRewardOrGoToTask() throws Exception {
        TaskListActivity activity = open("{}");
        assertNotNull(find(activity.getWindow().getDecorView(), "领取奖励"));
        assertNotNull(find(activity.getWindow().getDecorView(), "已领取"));
        // Task 5, which is already claimed, has its button disabled.
        assertFalse(button(activity, 5).isEnabled());

        button(activity, 0).performClick();
        assertTrue(waitFor(toast("恭喜你获得5积分")));
        assertTrue(sentLine("/point/userReceivePointTask").contains("userTaskPointId=t1"));
        // A successful claim reloads the list, so a second list request follows.
        assertTrue(waitFor(loads(2)));

        Class<?>[] targets = {MoreFollowActivity.class, PublishArticleActivity.class,
                PublishSquareContentActivity.class, PublishWorkSetActivity.class};
        // Tasks 1 to 4 map, in order, to the four screens in targets.
        for (int i = 0; i < targets.length; i++) {
            button(activity, i + 1).performClick();
            assertEquals(targets[i].getName(), next(activity));
        }
        activity.findViewById(R.id.tv_points_rule).performClick();
        assertEquals(TaskExplainActivity.class.getName(), next(activity));
        // A like task goes back to the main screen's home tab.
        button(activity, 6).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void claimErrorsAndEmptyList() throws Exception {
        // An expired-task error is shown as a toast and still leads to a reload of the list.
        TaskListActivity activity = open("!{\"msg\":\"User Receive Point Expire\",\"msgText\":\"任务已过期\"}");
        button(activity, 0).performClick();
        assertTrue(waitFor(toast("任务已过期")));
        assertTrue(waitFor(loads(2)));

        activity = open("!{\"msg\":\"x\",\"msgText\":\"领取失败\"}");
        button(activity, 0).performClick();
        assertTrue(waitFor(toast("领取失败")));
        // A real sleep followed by 3 seconds of looper time gives any reload the chance to happen,
        // so the count check proves that this generic error caused no second list request.
        Thread.sleep(200);
        idle(3000);
        assertEquals(1, count("/point/myPointTaskCore"));

        // An empty task array makes the screen show its ended text.
        server.setDispatcher(paths("/point/myPointTaskCore", "{\"data\":[]}"));
        activity = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        assertTrue(waitFor(shows(activity, "任务已结束了~")));
    }
}
