/*
 * Exercises the chat screens under Robolectric, starting with opening a service chat from the
 * message list, sending a message and copying it. It also covers routing an unread service message
 * to open screens and a notification, and the service chat entry in settings. Finally it checks
 * the event posted by the chat hooks on disconnect and send failure. Setup resets the event bus,
 * answers the unread in-mail count with 0, logs in and points the chat library at this test's
 * application. Teardown settles pending work and stops the server.
 */
package com.zenbetra.benben.system;

import static com.zenbetra.benben.Screens.find;
import static com.zenbetra.benben.system.Sys.paths;
import static com.zenbetra.benben.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ChatActivity;
import com.zenbetra.benben.activitys.MessageActivity;
import com.zenbetra.benben.activitys.SettingsActivity;
import com.hyphenate.chat.EMMessage;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.XNUnReadMessage;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.NotificationInfoProvider;
import com.zenbetra.benben.utils.UserConnectionListener;
import com.zenbetra.benben.utils.UserSendMessageCallback;
import com.zenbetra.benben.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.ntalker.utils.LifecycleHandler;
import cn.ntalker.utils.base.GlobalUtilFactory;
import okhttp3.mockwebserver.MockWebServer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** One-to-one and customer-service chat, and the unread customer-service message. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Sys.freshEventBus();
        server = ApiServer.start();
        // Every test starts with zero unread in-mail, and screens that ask for it get this answer.
        server.setDispatcher(paths("/user/inMailUnread.do", "{\"data\":0}"));
        Sys.login();
        // the chat SDK keeps the application of the process it was first set up in
        GlobalUtilFactory.appContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Sys.settle();
        ApiServer.stop(server);
    }

    @Test
    public void chatFromTheMessageCentreShowsWhatIsSentAndCopiesIt() throws Exception {
        // The third argument, kf1, is the user the row opens a chat with, as the asserts below
        // show.
        XNUnReadMessage unread = new XNUnReadMessage("u1", "售后", "kf1", "客服小美", null, "您好", 1L, 2);
        // The message reaches the list screen as a JSON string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("BUNDLE_STR_KEY", GsonUtil.toJsonString(unread));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) messages.findViewById(R.id.recycleView)).getAdapter();
        assertEquals(1, adapter.getData().size());
        // Calls the item click handler directly for row 0 instead of tapping a view.
        messages.onItemClick(adapter, null, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("kf1", open.getStringExtra("userId"));

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = controller.get();
        View root = chat.findViewById(R.id.container);
        ((EditText) first(root, EditText.class)).setText("你好, 我的订单");
        // Sending adds the message to the list adapter at once.
        find(root, "发送").performClick();
        final ListView list = (ListView) first(root, ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        // Waits for layout to turn the single adapter item into one child view, which the long
        // click below needs.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        }));
        assertNotNull(find(list, "你好, 我的订单"));
        // Long-clicking the row copies its text: a toast confirms it, and the clipboard holds the
        // exact text.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好, 我的订单", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // one chat page only: another user's chat replaces it
        controller.newIntent(new Intent(chat, ChatActivity.class).putExtra("userId", "kf2"));
        assertTrue(chat.isFinishing());
        assertEquals("kf2", shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void unreadServiceMessageReachesOpenScreensOrANotification() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // another user's message is dropped
        AppContext.getInstance().onUnReadNMsg("u9", "售后", "kf1", "客服小美", null, "别人的", 1L, 1, true);
        assertNull(find(messages.getWindow().getDecorView(), "别人的"));

        // Stops the activity as often as needed until the handler reports the app in the
        // background, so the next message also raises a notification.
        while (LifecycleHandler.getInstance().isApplicationInForeground()) {
            LifecycleHandler.getInstance().onActivityStopped(messages);
        }
        AppContext.getInstance().onUnReadNMsg("u1", "售后", "kf1", "客服小美", null, "您的快递到了", 2L, 3, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The message reaches the open list, and notification id 512 is posted.
        assertNotNull(find(messages.getWindow().getDecorView(), "您的快递到了"));
        Notification notification = shadowOf(manager).getNotification(512);
        assertNotNull(notification);
        // The tap intent is read back from the pending intent: action NotifyClick, templateId u1
        // and isNotifi true.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.zenbetra.benben.NotifyClick", tap.getAction());
        assertEquals("u1", tap.getStringExtra("templateId"));
        assertTrue(tap.getBooleanExtra("isNotifi", false));

        // opening a chat clears it
        Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "kf1")).setup();
        assertNull(shadowOf(manager).getNotification(512));
    }

    @Test
    public void serviceChatFromSettingsNeedsTheService() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper lets work posted by the tap run before the toast is read.
        settings.findViewById(R.id.ll_help_fack).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the service answers no reception group
        assertEquals("客服聊天异常,请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * EventBus subscriber that records the event code of every Events it receives. The cast means
     * any Events posted during the test must carry a DefaultEvent. It and its method are public so
     * the bus can call them.
     */
    public static class Kicks {
        final List<Integer> events = new ArrayList<>();

        @Subscribe
        public void on(Events<?> e) {
            events.add(((DefaultEvent) e.data).event);
        }
    }

    @Test
    public void chatHooksKickOutOnTheCodesTheyNameAndDescribeNotifications() throws Exception {
        // Registered on the default bus to collect the events the hooks post.
        Kicks kicks = new Kicks();
        EventBus.getDefault().register(kicks);
        // Five codes times two hooks make ten calls.
        for (int code : new int[]{207, 206, 104, 201, 2}) {
            // a kick-out closes every screen, so each code meets a screen of its own
            Robolectric.buildActivity(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup();
            new UserConnectionListener().onDisconnected(code);
            new UserSendMessageCallback().onSendFailedCallback(EMMessage.createTxtSendMessage("x"), code, "error");
        }
        // Ten calls give eight 4096 events, so two of the calls post nothing. The list keeps the
        // order of the calls.
        assertEquals("[4096, 4096, 4096, 4096, 4096, 4096, 4096, 4096]", kicks.events.toString());

        NotificationInfoProvider provider = new NotificationInfoProvider();
        // The emoticon tag [微笑] shows as [表情], and the text is prefixed with "null: ".
        assertEquals("null: 好的[表情]", provider.getDisplayedText(EMMessage.createTxtSendMessage("好的[微笑]")));
        // A notification launches the message list even when no message is given.
        assertEquals(MessageActivity.class.getName(), provider.getLaunchIntent(null).getComponent().getClassName());
    }

    /**
     * Depth-first search returning the first view of the type, node before children, with no
     * visibility check. Returns null if none matches.
     */
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
