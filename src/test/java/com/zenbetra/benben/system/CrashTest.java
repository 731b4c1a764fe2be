/*
 * Calls the app's uncaught-exception handler directly while a MessageActivity is the live screen,
 * then checks both of the handler's effects. The first effect is one crash log file that names the
 * activity and carries the exception chain. The second is the activity finishing, a restart alarm
 * aimed at SplashActivity, and the process being killed. The MockWebServer answers whatever
 * requests the screen makes while it is up.
 */
package com.zenbetra.benben.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.activitys.MessageActivity;
import com.zenbetra.benben.activitys.SplashActivity;
import com.zenbetra.benben.exception.DealUnKnowException;
import com.zenbetra.benben.utils.ResPathCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;

/** An uncaught crash is written to the crash log, then the app ends and starts again 2 s later. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void crashIsLoggedThenTheAppRestarts() throws Exception {
        MockWebServer server = ApiServer.start();
        // The storage state is set before the screen and the handler run, because the log is later
        // read back from the crash log path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start and resume, so it is the current screen
        // when the handler runs.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        // the handler AppContext installed, called as the runtime calls it
        DealUnKnowException.getInstance().uncaughtException(Thread.currentThread(),
                new IllegalStateException("列表为空", new IOException("磁盘已满")));

        // Exactly one file is expected, so the crash log directory must hold no earlier logs; if
        // the directory was never created, listFiles gives null and the next line fails with a
        // NullPointerException instead of an assertion.
        File[] logs = new File(ResPathCenter.getInstance().getCrashLogPath()).listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("com.zenbetra.benben-"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), Charset.forName("UTF-8"));
        // The log text is passed as the assertion message, so a failure prints what was written.
        assertTrue(log, log.contains("activity=" + MessageActivity.class.getName()));
        // The second text is the message of the cause, so the log must include the cause chain as
        // well as the top exception.
        assertTrue(log, log.contains("列表为空") && log.contains("磁盘已满"));

        assertTrue(activity.isFinishing());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm was set a moment before this line runs. For example, an alarm set at 10000 ms
        // for 12000 ms and read at 10005 ms leaves 1995 ms, which is under the 2000 limit; the
        // 1000 lower bound allows for a slow run.
        long delay = restart.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay > 1000 && delay <= 2000);
        // The shadow of the alarm's PendingIntent returns the Intent it wraps, which is the
        // restart target.
        Intent launch = shadowOf(restart.operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Under Robolectric, killing the process is only recorded, so the JVM survives and this
        // check can see it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ApiServer.stop(server);
    }
}
