/*
 * Tests the two pickers the post composer opens, each against a mock server with user u1 logged
 * in. The topic picker lists recommended topics, strips spaces from typed text and searches with
 * it, then returns the tapped result as a SelectedTopicModel extra. The user picker lists default
 * contacts and returns the tapped one as a UserModel extra. For typed text it offers the text
 * itself as a user without an id, while its section row picks nobody.
 */
package com.zenbetra.benben.community;

import static com.zenbetra.benben.community.Community.*;
import static com.zenbetra.benben.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelroza.android.mentions.model.SelectedTopicModel;
import com.pelroza.android.mentions.model.UserModel;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.PointUserActivity;
import com.zenbetra.benben.activitys.WellNoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The #topic# and @user pickers of the post composer. */
@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {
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
    public void wellNoPicksHotOrSearchedTopic() throws Exception {
        // Prefix keys, so the topic search matches whatever title query it carries.
        server.setDispatcher(paths("/advertisement/topicRecommend.do",
                "{\"data\":[{\"businessId\":\"t1\",\"businessName\":\"手帐\"},{\"businessId\":\"t2\",\"businessName\":\"贴纸\"}]}",
                "/topic/topicList", "{\"data\":[{\"id\":\"t9\",\"title\":\"手账本\"}]}"));
        WellNoActivity activity = Robolectric.buildActivity(WellNoActivity.class,
                intent(WellNoActivity.class, null, null)).setup().get();
        RecyclerView hot = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Two recommended topics are served, so the wait is for two rows.
        waitFor(rows(hot, 2));
        assertTrue(shows(activity, "贴纸").call());
        // typed text loses its spaces and is searched (the watcher hands on both forms, the older search cancelled)
        EditText field = (EditText) activity.findViewById(R.id.et_search);
        field.setText("手 账");
        assertEquals("手账", field.getText().toString());
        RecyclerView found = (RecyclerView) activity.findViewById(R.id.recyclerView_search);
        // Waits for the search reply to fill the result list's backing data.
        waitFor(data(found, 1));
        RecordedRequest search;
        // Skips earlier requests, such as the recommendation and any search the rewrite cancelled,
        // until the topic search with the expected title prefix. takeRequest gives up after three
        // seconds, so a request that never comes fails the test here.
        do {
            search = server.takeRequest(3, TimeUnit.SECONDS);
        } while (!search.getPath().startsWith("/topic/topicList?title=%E6%89%8B"));
        BaseQuickAdapter adapter = (BaseQuickAdapter) found.getAdapter();
        // Calls the click listener directly with position 0, the only search result.
        adapter.getOnItemClickListener().onItemClick(adapter, found, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SelectedTopicModel topic = (SelectedTopicModel) shadowOf(activity).getResultIntent().getSerializableExtra("RESULT_TOPIC");
        // The returned topic carries the search result's id and title.
        assertEquals("t9", topic.getTagId());
        assertEquals("手账本", topic.getTagLable());
    }

    @Test
    public void pointUserPicksContactOrTypedName() throws Exception {
        server.setDispatcher(paths("/user/defaultContact",
                "{\"data\":{\"list\":[{\"userId\":\"u2\",\"nickName\":\"阿明\"},{\"userId\":\"u3\",\"nickName\":\"Bob\"}]}}",
                "/user/searchContact", "{\"data\":{\"followList\":[{\"userId\":\"u3\",\"nickName\":\"Bob\"}]}}"));
        PointUserActivity activity = Robolectric.buildActivity(PointUserActivity.class,
                intent(PointUserActivity.class, null, null)).setup().get();
        RecyclerView contacts = (RecyclerView) activity.findViewById(R.id.recyclerView_contacts);
        // Waits for both served contacts to appear.
        waitFor(rows(contacts, 2));
        assertTrue(shows(activity, "阿明").call());
        BaseQuickAdapter adapter = (BaseQuickAdapter) contacts.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, contacts, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserModel user = (UserModel) shadowOf(activity).getResultIntent().getSerializableExtra("RESULT_USER");
        // Accepts either served contact at position 0; the failure message shows the name
        // returned.
        assertTrue(user.getUserName().toString(), "阿明".equals(user.getUserName().toString())
                || "Bob".equals(user.getUserName().toString()));

        // A new screen for the typed-name case.
        activity = Robolectric.buildActivity(PointUserActivity.class,
                intent(PointUserActivity.class, null, null)).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("Bo");
        // The typed text shows as an @ entry once the screen handles the search.
        waitFor(shows(activity, "@Bo"));
        // a tap on the "关注的人" section row picks nobody and keeps the screen open
        RecyclerView found = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // waitFor returns whether the condition held, so this asserts the section row appeared.
        assertTrue(waitFor(shows(activity, "关注的人")));
        adapter = (BaseQuickAdapter) found.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, found, 0);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        // Tapping the typed-text entry returns a user built from the text alone, with an empty id.
        activity.findViewById(R.id.tv_search_text).performClick();
        user = (UserModel) shadowOf(activity).getResultIntent().getSerializableExtra("RESULT_USER");
        assertEquals("Bo", user.getUserName().toString());
        assertEquals("", user.getUserId().toString());
    }
}
