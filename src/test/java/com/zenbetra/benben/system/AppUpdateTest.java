/*
 * Checks the app-update flow under Robolectric. A mock server answers the version check and serves
 * a zero-filled package file, and the test taps the update dialog. It then polls for the installer
 * intent, a failure dialog, an up-to-date toast or a progress notification. The version answer's
 * url points at the same mock server, so the download runs through it too. Setup resets the event
 * bus and file provider before starting the server, and teardown settles pending work before
 * stopping it.
 */
package com.zenbetra.benben.system;

import static com.zenbetra.benben.Screens.dialog;
import static com.zenbetra.benben.Screens.find;
import static com.zenbetra.benben.system.Sys.paths;
import static com.zenbetra.benben.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** A newer version from the server is offered, downloaded with its progress shown, then handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * MIME type that marks the installer intent among all started activities.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Sys.freshEventBus();
        Sys.freshFileProvider();
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Sys.settle();
        ApiServer.stop(server);
    }

    /**
     * Answers the version check with the given name and a url to /benben.apk on this server, which
     * returns the given response. An empty name is expected to mean nothing newer.
     */
    private void serve(String versionName, MockResponse apk) {
        server.setDispatcher(paths("/misc/app/version", "{\"data\":{\"versionName\":\"" + versionName
                + "\",\"forceUpdate\":false,\"content\":\"修复了一些已知BUG\",\"url\":\"" + server.url("/benben.apk") + "\"}}",
                "/benben.apk", apk));
    }

    /**
     * A body of size zero bytes, sent 4096 bytes at a time with 30 ms pauses. 20000 bytes go out
     * in 5 chunks and 40000 in 10, slow enough for progress updates to be seen.
     */
    private static MockResponse apk(int size) {
        return new MockResponse().setBody(new Buffer().write(new byte[size])).throttleBody(4096, 30, TimeUnit.MILLISECONDS);
    }

    /** True once the installer is started; started[0] holds its intent. */
    private Callable<Boolean> installerStarted(final Intent[] started) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Each poll drains every queued start and keeps the last one with the package
                // type. Other starts are discarded, and started[0] stays set across polls once
                // found.
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (APK.equals(next.getType())) {
                        started[0] = next;
                    }
                }
                return started[0] != null;
            }
        };
    }

    /** Taps 立即更新 in the update dialog once it shows the version. */
    private void update(String version) throws Exception {
        // Polls until the latest dialog is showing and carries the version title.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "发现新版本 v3.12.0") != null;
            }
        }));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复了一些已知BUG"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新").performClick();
    }

    @Test
    public void settingsOffersTheNewVersionAndInstallsIt() throws Exception {
        serve("3.12.0", apk(20000));
        // The update row starts the version check by tap.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_update_version).performClick();
        update("3.12.0");
        Intent[] installer = new Intent[1];
        assertTrue(waitFor(installerStarted(installer)));
        // The installed file's name must end with the version from the answer.
        assertTrue(installer[0].getData().toString().endsWith("-3.12.0.apk"));
    }

    @Test
    public void brokenDownloadIsNotInstalled() throws Exception {
        // The connection drops partway through the body, so the download never completes.
        serve("3.12.0", apk(20000).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_update_version).performClick();
        update("3.12.0");
        assertTrue(waitFor(dialog("安装失败，请前往浏览器下载最新版本")));
        // Settling first lets late work finish, so an absent installer start is not merely early.
        Sys.settle();
        assertFalse(installerStarted(new Intent[1]).call());
    }

    @Test
    public void settingsSaysWhenThereIsNothingNewer() throws Exception {
        // An empty version name must give the up-to-date toast instead of the dialog.
        serve("", apk(1));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_update_version).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    @Test
    public void mainScreenOffersTheNewVersionAndDownloadsWithProgressInANotification() throws Exception {
        serve("3.12.0", apk(40000));
        // The main screen runs the version check by itself, with no tap.
        Robolectric.buildActivity(MainActivity.class).setup();
        update("3.12.0");
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Holds the highest progress seen so far, so each rise is checked once against the
        // notification text.
        final int[] progress = {0};
        final Callable<Boolean> installer = installerStarted(new Intent[1]);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Notification id 256 carries the download. Whenever its progress rises, the text
                // must give the same percentage: progress 40 reads 下载进度:40%.
                Notification n = shadowOf(manager).getNotification(256);
                if (n != null && n.extras.getInt(Notification.EXTRA_PROGRESS) > progress[0]) {
                    progress[0] = n.extras.getInt(Notification.EXTRA_PROGRESS);
                    assertEquals("下载进度:" + progress[0] + "%", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                }
                // The poll ends once the installer is started.
                return installer.call();
            }
        }));
        // At least one progress update must have been seen, and the notification must be gone once
        // the download has ended.
        assertTrue(progress[0] > 0);
        assertNull(shadowOf(manager).getNotification(256));
    }
}
