package com.zenbetra.benben.people;

import com.zenbetra.benben.Screens;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** Shared helpers of the people/message screen tests. */
final class People extends Screens {
    private People() {
    }

    /** Starts the screen as the system would (create, start, resume, visible). */
    static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return launch(screen, intent).get();
    }

    /** Rows of data the list's quick adapter holds (no header, footer or empty view). */
    static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Lays the list out and returns the view shown at this adapter position (headers count). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a finger up across the view (a pull-up load-more), after laying it out. */
    static void pullUp(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 700, 0));
        for (int y = 680; y >= 0; y -= 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, 0, 0));
    }

    /** Whether a TextView under root shows text containing this. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Logged in as user "me", as LoginActivity leaves it. */
    static void login() {
        UserResult user = new UserResult();
        user.data = new UserResult.DataBean();
        user.data.userId = "me";
        user.data.accessToken = "tok";
        UserCache.saveUserResult(user);
        UserInfoResult info = new UserInfoResult();
        info.data = new UserInfoResult.DataBean();
        info.data.userId = "me";
        info.data.nickName = "我";
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    /** Answers each path (without query) with its JSON (a body "!x" answers 400 with x); other paths get 404. */
    static Dispatcher paths(final Map<String, String> bodies) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                int q = path.indexOf('?');
                String body = bodies.get(q < 0 ? path : path.substring(0, q));
                if (body == null) return new MockResponse().setResponseCode(404);
                return body.startsWith("!") ? new MockResponse().setResponseCode(400).setBody(body.substring(1)) : new MockResponse().setBody(body);
            }
        };
    }
}
