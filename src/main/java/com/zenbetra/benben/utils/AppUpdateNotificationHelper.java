/*
 * Shows and updates a single download-progress notification under the fixed id 256, so each notify
 * replaces the same entry and cancel removes it. On Android O and later it registers a
 * low-importance channel and uses the platform Notification.Builder. On older releases it uses
 * NotificationCompat.Builder, and every method checks the SDK level the same way to pick the
 * builder that was set.
 */
package com.zenbetra.benben.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;

public class AppUpdateNotificationHelper {
    private static final int NOTIFICATION_ID = 256;

    private static final String CHANNEL_ID = "channel_1";
    private static final String CHANNEL_NAME = "channel_name_1";

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Set only on Android O and later; compatBuilder is set only below O.
     */
    private Notification.Builder builder;
    private NotificationCompat.Builder compatBuilder;
    /**
     * The last progress value passed in, starting at 0, used to skip redraws that would not
     * advance the bar.
     */
    private int lastProgress;

    public AppUpdateNotificationHelper(String title, String content) {
        context = AppContext.getInstance();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(content)
                    .setContentTitle(title)
                    .setProgress(100, 0, false);
        } else {
            compatBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(content)
                    .setContentTitle(title)
                    .setProgress(100, 0, false);
        }
    }

    public void showNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            notificationManager.notify(NOTIFICATION_ID, compatBuilder.build());
        }
    }

    public void updateProgress(long progress, String content) {
        // The long value is cast to int against a bar maximum of 100, so callers pass a
        // percentage.
        int newProgress = (int) progress;
        // Only a rise redraws, but the baseline is updated either way. For example, 10 shows, 10
        // again is skipped, 5 is skipped but lowers the baseline, and 6 then shows. A first value
        // of 0 never redraws.
        if (lastProgress < newProgress) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder.setContentText(content);
                builder.setProgress(100, newProgress, false);
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            } else {
                compatBuilder.setContentText(content);
                compatBuilder.setProgress(100, newProgress, false);
                notificationManager.notify(NOTIFICATION_ID, compatBuilder.build());
            }
        }
        lastProgress = newProgress;
    }


    public void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
