/*
 * Drives the feedback screen and the permission helper screen under Robolectric, and checks what
 * they show, start and report. The feedback test takes one screen through an empty commit, typed
 * text, a missing photo and the link to the common-problem screen, and ends with no request on the
 * mock server. The permission test registers this instance on the default EventBus, so onEvent can
 * collect what three helper screens report.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CommonProblemActivity;
import com.zenbetra.benben.activitys.FeedBackActivity;
import com.zenbetra.benben.activitys.PermissionShadowActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.utils.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackAndPermissionTest {
    /**
     * Holds every DefaultEvent payload seen while this instance is registered, in arrival order.
     */
    private final List<DefaultEvent> events = new ArrayList<>();

    /**
     * Receives each Events posting and keeps only those whose data is a DefaultEvent.
     */
    @Subscribe
    public void onEvent(Events<?> e) {
        if (e.data instanceof DefaultEvent) events.add((DefaultEvent) e.data);
    }

    @Test
    public void feedbackChecksTextAndPhotos() throws Exception {
        MockWebServer server = Ui.server();
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("意见及建议", Ui.text(activity, R.id.tv_title));
        Ui.click(activity, R.id.tv_commit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(activity, R.id.et_input, "闪退了");
        // "闪退了" has three characters, so the counter reads 3 of the 200 allowed.
        assertEquals("3/200字", Ui.text(activity, R.id.tv_input_size));
        // These permissions are granted before the photo tile is clicked, so the picker can be
        // started.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        RecyclerView photos = (RecyclerView) activity.findViewById(R.id.recyclerView);
        Ui.waitCount(photos, 1);
        photos.getChildAt(0).findViewById(R.id.item).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result names a file that does not exist, so the next commit stops at the file check
        // for picture 1.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("/no/such/a.jpg"))));
        Ui.click(activity, R.id.tv_commit);
        assertEquals("第1张图片文件不存在", ShadowToast.getTextOfLatestToast());
        Ui.click(activity, R.id.tv_other);
        assertEquals(CommonProblemActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Neither commit may reach the network: one failed on empty text, the other on the missing
        // file.
        assertEquals(0, server.getRequestCount());
        ApiServer.stop(server);
    }

    @Test
    public void permissionShadowSendsToSettingsAndReports() {
        // Registration comes before any screen is built, because events are posted during setup
        // and result handling. The finally block unregisters even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            Activity location = Robolectric.buildActivity(PermissionShadowActivity.class,
                    new Intent().putExtra("permission", Manifest.permission.ACCESS_FINE_LOCATION)).setup().get();
            Intent settings = shadowOf(location).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
            // GPS is switched on before the settings screen returns, and the expected event
            // carries true although the result code is RESULT_CANCELED.
            shadowOf((LocationManager) location.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(location).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertTrue(location.isFinishing());
            assertEquals(4099, events.get(0).event);
            assertEquals(true, events.get(0).obj);

            Activity camera = Robolectric.buildActivity(PermissionShadowActivity.class,
                    new Intent().putExtra("permission", Manifest.permission.CAMERA)).setup().get();
            // A camera request opens the app-details settings page with a plain start, not one for
            // a result.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(camera).getNextStartedActivity().getAction());

            // With no permission extra, the screen finishes at once and reports false.
            Activity other = Robolectric.buildActivity(PermissionShadowActivity.class, new Intent()).setup().get();
            assertTrue(other.isFinishing());
            // The last event is read because the list still holds the location report.
            assertEquals(false, events.get(events.size() - 1).obj);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
