package com.zenbetra.benben;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenbetra.benben.network.retrofit.ServiceGenerator;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Test helper: a local server that the app's API host setting points at, with a fresh ServiceGenerator
 * and event bus. stop() ends the test's screens before the server, so that no request of theirs
 * fails or retries later, in another test.
 */
public final class ApiServer {
    /** The screens created in this test's app and not yet destroyed. */
    private static final List<Activity> screens = new ArrayList<>();
    private static Application tracked;

    private ApiServer() {
    }

    public static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        System.setProperty("benben.api.host", url.substring(0, url.length() - 1));
        Field instance = ServiceGenerator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Screens left over from earlier tests stay registered on the old bus and hear nothing new.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        if (app != tracked) {
            tracked = app;
            screens.clear();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle state) {
                    screens.add(activity);
                }

                public void onActivityDestroyed(Activity activity) {
                    screens.remove(activity);
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }
            });
        }
        return server;
    }

    /** Pauses, stops and destroys the screens still open, which ends their bound requests, then stops the server. */
    public static void stop(MockWebServer server) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // only this test's screens: another test's are left as they are
        for (Activity activity : tracked == RuntimeEnvironment.getApplication() ? new ArrayList<>(screens) : new ArrayList<Activity>()) {
            try {
                instrumentation.callActivityOnPause(activity);
                instrumentation.callActivityOnStop(activity);
                instrumentation.callActivityOnDestroy(activity);
            } catch (RuntimeException ignored) {
                // a screen whose own teardown fails keeps what it has
            }
        }
        screens.clear();
        server.shutdown();
    }
}
