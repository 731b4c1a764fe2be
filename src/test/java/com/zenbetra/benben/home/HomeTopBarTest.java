/*
 * Robolectric tests of the home fragment's top bar, each run against a local server answering by
 * path and stopped afterwards. Campaign replies should bring up two dialogs and the new-year
 * entry, and the bar's buttons open search, guide, campaign and sign screens. The sign entry
 * follows today's sign state, and an offline banner follows connectivity broadcasts and opens the
 * wireless settings.
 */
package com.zenbetra.benben.home;

import static com.zenbetra.benben.home.HomeTestSupport.bodies;
import static com.zenbetra.benben.home.HomeTestSupport.fragment;
import static com.zenbetra.benben.home.HomeTestSupport.take;
import static com.zenbetra.benben.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GlobalSearchActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.NewYearActiveActivity;
import com.zenbetra.benben.activitys.SignDateActivity;
import com.zenbetra.benben.activitys.UserGuideH5Activity;
import com.zenbetra.benben.frgts.HomeFragment;
import com.zenbetra.benben.view.ActivityDialog;
import com.zenbetra.benben.view.ActivitySquareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTopBarTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        HomeTestSupport.finish(server);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check started
     * screens in order.
     */
    private static String startedClass(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * True if any dialog shown so far is of the given type and still showing.
     */
    private static boolean shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggedOutBarShowsCampaignsSearchesAndAsksLoginToSign() throws Exception {
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        // A popup reply that allows a popup gives the campaign dialogs their content.
        replies.put("/user/activity/popup.do", "{\"data\":{\"canpopup\":true,\"url\":\"http://h5.example/act\",\"week\":true}}");
        replies.put("/user/activity/newYearActivity", "{\"data\":{\"notExpire\":\"yes\"}}");
        server = HomeTestSupport.server(replies);
        final MainActivity activity = HomeTestSupport.main();
        // Both campaign dialogs open asynchronously from the replies, so the test polls for them.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(ActivityDialog.class) && shown(ActivitySquareDialog.class);
            }
        }));
        View root = fragment(activity, HomeFragment.class).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_newYearActivity).getVisibility());
        // The sign entry is visible even when logged out.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_sign).getVisibility());

        root.findViewById(R.id.iv_left_search).performClick();
        assertEquals(GlobalSearchActivity.class.getName(), startedClass(activity));
        root.findViewById(R.id.iv_sign).performClick();
        // Signing while logged out opens LoginActivity first.
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        root.findViewById(R.id.iv_right_guide).performClick();
        assertEquals(UserGuideH5Activity.class.getName(), startedClass(activity));
        root.findViewById(R.id.iv_newYearActivity).performClick();
        assertEquals(NewYearActiveActivity.class.getName(), startedClass(activity));

        // the follow title turns the pager to the follow feed
        root.findViewById(R.id.tv_title_follow).performClick();
        assertEquals(1, ((ViewPager) root.findViewById(R.id.home_view_pager)).getCurrentItem());
    }

    @Test
    public void signEntryFollowsTodaysSignState() throws Exception {
        // Logged in, the bar asks for user info and today's sign state.
        HomeTestSupport.login();
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        replies.put("/sign/signInfo.do", "{\"data\":{\"nowSign\":false}}");
        replies.put("/user/userInfo", HomeTestSupport.USER_INFO);
        server = HomeTestSupport.server(replies);
        final MainActivity activity = HomeTestSupport.main();
        // Checks are held back until the user-info request has been received.
        assertNotNull(take(server, "/user/userInfo"));
        final View sign = fragment(activity, HomeFragment.class).getView().findViewById(R.id.iv_sign);
        // Gives the sign-state reply time to reach the view before its visibility is checked.
        HomeTestSupport.idle(200);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        assertEquals(SignDateActivity.class.getName(), startedClass(activity));

        // signed today: the entry hides on the next visit
        replies.put("/sign/signInfo.do", "{\"data\":{\"nowSign\":true}}");
        // loadData asks for the sign state again and now gets nowSign true, so the entry should
        // become GONE.
        fragment(activity, HomeFragment.class).loadData();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sign.getVisibility() == View.GONE;
            }
        }));
    }

    @Test
    public void offlineBannerFollowsConnectivityAndOpensSettings() throws Exception {
        server = HomeTestSupport.server(HomeRecommandTest.homeBodies());
        MainActivity activity = HomeTestSupport.main();
        View banner = fragment(activity, HomeFragment.class).getView().findViewById(R.id.ll_not_net);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later in the test.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // A null active network counts as offline; the broadcast tells the fragment to check
        // again.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HomeTestSupport.idle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // The banner opens the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Restoring the network and broadcasting again hides the banner.
        shadowOf(manager).setActiveNetworkInfo(connected);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HomeTestSupport.idle(100);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
