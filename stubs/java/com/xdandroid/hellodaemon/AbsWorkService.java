// Stand-in for HelloDaemon's AbsWorkService: each start asks the subclass whether the work is done (then it is
// stopped with the service) or already running, and otherwise starts it; while it runs an alarm restarts the
// service every few minutes, until cancelJobAlarmSub.
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public abstract class AbsWorkService extends Service {
    private static final long RESTART_INTERVAL = 6 * 60 * 1000L;

    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    public abstract void onServiceKilled(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null && shouldStop) {
            stopWork(intent, flags, startId);
            cancelJobAlarmSub();
            stopSelf();
            return START_NOT_STICKY;
        }
        Boolean running = isWorkRunning(intent, flags, startId);
        if (running == null || !running) {
            scheduleRestart();
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    /**
     * Here only onServiceKilled runs; HelloDaemon's service also restarts itself and its watchdog
     * at this point, while in this stub only a still-scheduled alarm brings the service back.
     */
    @Override
    public void onDestroy() {
        onServiceKilled(null);
        super.onDestroy();
    }

    private PendingIntent restartIntent() {
        return PendingIntent.getService(this, 0, new Intent(this, getClass()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void scheduleRestart() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager == null) return;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + RESTART_INTERVAL, RESTART_INTERVAL, restartIntent());
    }

    public void cancelJobAlarmSub() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) alarmManager.cancel(restartIntent());
    }
}
