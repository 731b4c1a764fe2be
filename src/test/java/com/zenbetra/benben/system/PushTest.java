/*
 * Sends the broadcasts that the app's JPush receiver handles, plus a connectivity change, through
 * the Robolectric application. It then checks which screen opens, the message icon, cancelled
 * notifications and the sequence numbers of alias and tag operations. Each test starts with a
 * fresh EventBus and its own MockWebServer. tearDown lets requests still in flight answer before
 * the server stops. The opened helper runs the main looper, so the receiver has finished before
 * the started activity is read.
 */
package com.zenbetra.benben.system;

import static com.zenbetra.benben.system.Sys.paths;
import static com.zenbetra.benben.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.SettingsActivity;
import com.zenbetra.benben.activitys.SystemMessageActivity;
import com.zenbetra.benben.activitys.VideoDetailActivity;
import com.zenbetra.benben.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import okhttp3.mockwebserver.MockWebServer;

/** Push messages, push alias and tags, and network changes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Created anew for each test in setUp and stopped in tearDown.
     */
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Done before any screen is built, so only screens of this test receive events.
        Sys.freshEventBus();
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Sys.settle();
        ApiServer.stop(server);
    }

    /**
     * Broadcasts a notification-opened event with id 3 and the given extra. The event is limited
     * to the app's own package. The method returns the next activity the app started, or null if
     * it started none. getNextStartedActivity removes the entry it returns, so each call sees only
     * what its own broadcast started.
     */
    private Intent opened(String extra) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Broadcast delivery is queued on the main looper, so it has to be idled before the
        // receiver runs.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedPushOpensTheScreenItNames() {
        Sys.login();
        // An ARTICLE extra must open the article detail screen and pass its refId under
        // BUNDLE_STR_KEY; VIDEO does the same for the video screen.
        Intent article = opened("{\"messageType\":\"ARTICLE\",\"refId\":\"n1\"}");
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n1", article.getStringExtra("BUNDLE_STR_KEY"));
        Intent video = opened("{\"messageType\":\"VIDEO\",\"refId\":\"v1\"}");
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals(SystemMessageActivity.class.getName(), opened("{\"messageType\":\"SYSTEM\"}").getComponent().getClassName());
        // An extra that is not JSON falls back to the same screen as SYSTEM.
        assertEquals(SystemMessageActivity.class.getName(), opened("not json").getComponent().getClassName());
        // system messages need a user
        UserCache.setLoggedIn(false);
        // The same SYSTEM extra starts nothing once no user is logged in.
        assertNull(opened("{\"messageType\":\"SYSTEM\"}"));
    }

    @Test
    public void receivedPushRefreshesTheMessageBadgeOrIsClearedWithoutAUser() throws Exception {
        Sys.login();
        // The first answer reports 0 unread messages, so the main screen starts with the plain
        // icon. The answer is then switched to 1 before the push, so only the refresh triggered by
        // the push can show the new-message icon.
        server.setDispatcher(paths("/user/inMailUnread.do", "{\"data\":0}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView icon = (ImageView) main.findViewById(R.id.iv_message);
        server.setDispatcher(paths("/user/inMailUnread.do", "{\"data\":1}"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName()));
        // waitFor polls because the unread count arrives from a network thread, not inside the
        // broadcast.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares the resource id the current drawable was created from.
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.nav_msg_normal_new;
            }
        }));

        UserCache.setLoggedIn(false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under id 7, so there is something for the receiver to cancel when
        // the received broadcast names that id.
        manager.notify(7, new Notification());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        // No notification under id 7 means the receiver cancelled it because no user is logged in.
        assertNull(shadowOf(manager).getNotification(7));
    }

    /** Sequences of the alias and tag operations broadcast so far. */
    private List<Integer> operations() {
        // Each entry is the sequence of the JPushMessage carried by a RECEIVE_MESSAGE broadcast,
        // in broadcast order. All other broadcasts are skipped.
        List<Integer> sequences = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("cn.jpush.android.intent.RECEIVE_MESSAGE".equals(intent.getAction())) {
                sequences.add(((JPushMessage) intent.getSerializableExtra("cn.jpush.android.MESSAGE")).getSequence());
            }
        }
        return sequences;
    }

    @Test
    public void aliasAndTagsAreClearedOnTheLoginScreenAndOnLogout() throws Exception {
        // Building the login screen on its own is enough to send both operations.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // cleanTags and deleteAlias
        assertEquals("[3001, 4001]", operations().toString());

        Sys.login();
        // Clears the recorded broadcasts, so the next check counts only operations sent after the
        // user logs in.
        shadowOf(app).clearBroadcastIntents();
        server.setDispatcher(paths("/user/logout", ""));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The logout button opens a MaterialDialog; its positive button confirms the logout.
        settings.findViewById(R.id.btn_loginOut).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        final SettingsActivity s = settings;
        // The screen finishes only after the logout request is answered, so this is polled.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.isFinishing();
            }
        }));
        // Logout sends only the alias deletion; the tag operation is not repeated.
        assertEquals("[4001]", operations().toString());
        assertFalse(UserCache.isLogin());
    }

    @Test
    public void networkChangeShowsTheOfflineBarOnHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View offline = main.findViewById(R.id.ll_not_net);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the broadcast that follows reports the app
        // as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, offline.getVisibility());
    }
}
