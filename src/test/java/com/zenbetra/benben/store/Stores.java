/*
 * Static helpers for the storehouse tests, built on Screens. They store a logged-in user, start
 * activities with string extras and poll conditions on dialogs and started activities. They also
 * find or click views by text or id. Each clicking helper idles the main looper after the click,
 * so work posted by the click runs before the test goes on. next() waits on started() before it
 * takes the intent.
 */
package com.zenbetra.benben.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetra.benben.Screens;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Test helpers of the storehouse, delivery, address, market and ticket-check screens. */
final class Stores extends Screens {
    private Stores() {
    }

    /**
     * Saves user u1 with access token "token" and a profile of the same id in UserCache, then
     * marks the session logged in.
     */
    static void login() {
        UserResult user = new UserResult();
        user.data = new UserResult.DataBean();
        user.data.userId = "u1";
        user.data.accessToken = "token";
        UserCache.saveUserResult(user);
        UserInfoResult info = new UserInfoResult();
        info.data = new UserInfoResult.DataBean();
        info.data.userId = "u1";
        info.data.sex = com.zenbetra.benben.network.model.req.user.GenderStatus.MALE.getStatus();
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    /** Starts the activity with string extras given as key, value pairs. */
    static <T extends Activity> T open(Class<T> cls, String... keysAndValues) {
        Intent intent = new Intent(RuntimeEnvironment.application, cls);
        // Extras are read two at a time, so ("k1","a","k2","b") puts two extras. An odd count
        // throws at the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // setup() takes the activity through create, start and resume, so it is visible before the
        // test touches it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Polled condition: false while no dialog exists or the latest one is dismissed, true once it
     * shows the text anywhere in its view tree.
     */
    static Callable<Boolean> dialogShows(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
            }
        };
    }

    /**
     * Uses peek, so the intent stays queued for next() to take.
     */
    static Callable<Boolean> started(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** The class name and the intent of the next started activity. */
    static Intent next(Activity activity, Class<?> expected) throws Exception {
        waitFor(started(activity));
        // getNextStartedActivity removes the intent from the queue, so two calls see two different
        // starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The text must be on screen. If find returns null, the click fails with a
     * NullPointerException.
     */
    static void click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view (or the nearest clickable parent) showing the text. */
    static void clickParent(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Walks up from the view holding the text, so some ancestor must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view with the id under root (list rows share ids), or null. */
    static View shown(View root, int id) {
        // Depth-first, checking each node before its children. isShown also needs every ancestor
        // visible, so a match inside a hidden row is passed over.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickInDialog(String text) {
        // Acts on the most recently created dialog, which must exist and contain the text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
