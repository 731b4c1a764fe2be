/*
 * Checks the settings screen logged in and logged out. Logged in, served replies set the title
 * switch and the version text, and clearing the cache and checking for updates each show a toast.
 * A failed title change turns the switch back on, the profile row opens the editor, and confirmed
 * logout clears the cached user after calling the logout endpoint. Logged out, the logout button
 * is hidden, a higher served version opens the update dialog, and the profile row leads to login.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.EditPersonalActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.SettingsActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.view.AppUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void cacheUpdateTitleSwitchAndLogout() throws Exception {
        Ui.login(LoginActivityTest.INFO);
        // The leading '!' makes Ui.serve answer updateTitle with a 400, so the switch change in
        // this test always fails.
        Ui.serve(server, "/user/userTitleConfig", "{\"data\":true}", "/misc/app/version", "{\"data\":{\"versionName\":\"3.11.5\"}}",
                "/user/updateTitle", "!{\"msg\":\"E\",\"msgText\":\"修改失败\"}", "/user/logout", "");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final CompoundButton titleSwitch = (CompoundButton) activity.findViewById(R.id.sb_push);
        // Polls up to 50 times, about one second, draining the main looper so the reply that sets
        // the switch can be handled.
        for (int i = 0; i < 50 && !titleSwitch.isChecked(); i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(titleSwitch.isChecked());
        assertTrue(UserCache.isShowTitle());
        // With 3.11.5 served, the update check below expects the no-newer-version toast. The
        // second test serves 3.12.0 to get the dialog instead.
        assertEquals("当前版本3.11.5", Ui.text(activity, R.id.tv_current_version));

        Ui.click(activity, R.id.ll_cache);
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        // Resets the toast record so waitToast waits for a new toast rather than returning the
        // cache one.
        ShadowToast.reset();
        Ui.click(activity, R.id.ll_update_version);
        assertEquals("当前已是最新版本", Ui.waitToast());

        ShadowToast.reset();
        // Turning the switch off sends updateTitle; the 400 reply's msgText is toasted and the
        // switch is put back to checked.
        titleSwitch.setChecked(false);
        assertEquals("修改失败", Ui.waitToast());
        assertTrue(titleSwitch.isChecked());

        Ui.click(activity, R.id.tv_person_info);
        assertEquals(EditPersonalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logout first asks for confirmation in a MaterialDialog, and pressing its positive button
        // is what sends the request and finishes the screen.
        Ui.click(activity, R.id.btn_loginOut);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Ui.waitFinished(activity);
        assertFalse(UserCache.isLogin());
        assertTrue(Ui.sent(server).contains("/user/logout"));
    }

    @Test
    public void newerVersionOffersUpdateAndLoggedOutGoesToLogin() throws Exception {
        // There is no Ui.login in this test, so the screen starts logged out.
        Ui.serve(server, "/misc/app/version", "{\"data\":{\"versionName\":\"3.12.0\",\"content\":\"修复问题\",\"url\":\"http://x/a.apk\"}}");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.btn_loginOut).getVisibility());
        Ui.click(activity, R.id.ll_update_version);
        // Waits up to 100 polls, about two seconds, for the version reply to open the update
        // dialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog); i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        Ui.click(activity, R.id.tv_person_info);
        // Logged out, the profile row starts LoginActivity instead of EditPersonalActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
