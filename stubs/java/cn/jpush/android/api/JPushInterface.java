// Stand-in for JPush: no push service is reached, so no message arrives; alias, tags and the stopped state are kept on the device, and each alias or tag operation answers through the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String PREFS = "jpush_standin";
    private static boolean debugMode;

    /**
     * Only logs, and only in debug mode; JPush's init starts its push service and registers the
     * device.
     */
    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "init " + context.getPackageName());
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    public static void clearAllNotifications(Context context) {
        // This stand-in shows no notification of its own, so there is none to clear.
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        // Reports success (error code 0) without any server, unlike JPush, which sets the alias on
        // its server and can answer with a nonzero code.
        answer(context, "alias", new JPushMessage(sequence, 0));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        answer(context, "alias", new JPushMessage(sequence, 0));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", tags == null ? new HashSet<String>() : new HashSet<>(tags)).apply();
        answer(context, "tag", new JPushMessage(sequence, 0));
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove("tags").apply();
        answer(context, "tag", new JPushMessage(sequence, 0));
    }

    /**
     * Only stores a flag that no code here reads; JPush's stopPush stops the push service.
     */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void answer(Context context, String operation, JPushMessage message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.OPERATION", operation);
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        context.sendBroadcast(intent);
    }
}
