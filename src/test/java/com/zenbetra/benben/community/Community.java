/*
 * Helpers for the community screen tests. login writes a minimal logged-in user into UserCache,
 * and intent builds a launch intent with at most one string extra. The Callable factories wrap
 * conditions for a polling wait: visible text, finishing, adapter item count or backing data size.
 * paths builds a MockWebServer dispatcher that matches by path prefix, so query strings need not
 * be listed.
 */
package com.zenbetra.benben.community;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helpers of the community screens: login, intents, waiting for Rx replies, a path-keyed server.
 */
final class Community {
    private Community() {
    }

    /**
     * Saves the token result and the profile under the same user id, then marks the user logged
     * in; the token and nickname are fixed.
     */
    static void login(String userId) {
        UserResult userResult = new UserResult();
        userResult.data = new UserResult.DataBean();
        userResult.data.userId = userId;
        userResult.data.accessToken = "token";
        UserCache.saveUserResult(userResult);
        UserInfoResult info = new UserInfoResult();
        info.data = new UserInfoResult.DataBean();
        info.data.userId = userId;
        info.data.nickName = "me";
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    /**
     * With a null key the bundle stays empty but is still attached.
     */
    static Intent intent(Class<? extends Activity> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.application, cls);
        Bundle bundle = new Bundle();
        if (key != null) {
            bundle.putString(key, value);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Matches any TextView under the window's decor view whose text contains the string, not only
     * one that equals it.
     */
    static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        };
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Counts the adapter's items. data below counts the adapter's backing list instead, and it
     * needs a BaseQuickAdapter.
     */
    static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // False while no adapter is set, so polling can start before the screen attaches
                // one.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        };
    }

    static Callable<Boolean> data(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null
                        && ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size() >= count;
            }
        };
    }

    /**
     * Depth-first, returning the first match in child order, or null.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers each request by the first path prefix it starts with; 404 otherwise. */
    static Dispatcher paths(final String... pathsAndBodies) {
        // Unlike Ui.serve, keys are prefixes of the full path including its query, and matches are
        // always answered with 200. The first matching pair in argument order wins, so a shorter
        // prefix listed first would catch longer paths too.
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (path.startsWith(pathsAndBodies[i])) {
                        return new MockResponse().setBody(pathsAndBodies[i + 1]);
                    }
                }
                return new MockResponse().setResponseCode(404).setBody("not found");
            }
        };
    }
}
