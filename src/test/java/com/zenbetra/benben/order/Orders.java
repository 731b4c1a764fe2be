/*
 * Static helpers that the order tests reach through a static import, together with what this class
 * inherits from Screens. They seed a logged-in user, build launch intents, answer material dialogs
 * and put Rx timers under the test's control.
 */
package com.zenbetra.benben.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.Screens;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Test helpers of the order, cashier and mall screens. */
final class Orders extends Screens {
    private Orders() {
    }

    /**
     * Saves matching session and profile records for user u1 and then sets the logged-in flag, so
     * screens built afterwards see a signed-in user.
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
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    /** An intent with string extras given as key, value pairs. */
    static Intent intent(Class<? extends Activity> cls, String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Keys and values alternate. ("BUNDLE_STR_KEY", "o1", "BUNDLE_STR_NEW_KEY", "m1") puts two
        // extras, at i = 0 and 2. An odd count throws on the missing value, and no pairs gives an
        // intent with an empty extras bundle.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent(RuntimeEnvironment.application, cls).putExtras(bundle);
    }

    /** Clicks a button of the latest material dialog. */
    static void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        // Running the main looper lets the work posted by the click finish before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes Observable.timer run on a scheduler the test moves forward. Undo with RxJavaHooks.reset(). */
    static TestScheduler clock() {
        final TestScheduler scheduler = new TestScheduler();
        // The hook ignores the scheduler it is handed and returns the test one. Work on the
        // computation scheduler then runs only when the test advances it, and this lasts until the
        // hooks are reset.
        RxJavaHooks.setOnComputationScheduler(new rx.functions.Func1<rx.Scheduler, rx.Scheduler>() {
            @Override
            public rx.Scheduler call(rx.Scheduler s) {
                return scheduler;
            }
        });
        return scheduler;
    }
}
