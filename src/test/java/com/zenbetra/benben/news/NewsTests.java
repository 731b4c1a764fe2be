package com.zenbetra.benben.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Shared test helper: a local API server answering by path, and the main looper run until replies land.
 */
final class NewsTests {
    /** path (without query) → JSON body; other paths answer 404 */
    final Map<String, String> replies = new LinkedHashMap<>();
    final List<RecordedRequest> requests = new ArrayList<>();
    final MockWebServer server;

    NewsTests() throws Exception {
        // requests run on the calling thread; their replies are posted to the main looper
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        server = ApiServer.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String body = replies.get(request.getRequestUrl().encodedPath());
                if (body == null) {
                    return new MockResponse().setResponseCode(404).setBody("{\"msg\":\"not found\",\"msgText\":\"没有找到\"}");
                }
                return body.startsWith("!") ? new MockResponse().setResponseCode(400).setBody(body.substring(1))
                        : new MockResponse().setBody(body);
            }
        });
    }

    NewsTests reply(String path, String json) {
        replies.put(path, json);
        return this;
    }

    /** the last request to the path, or null */
    RecordedRequest last(String path) {
        idle();
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getRequestUrl().encodedPath().equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    /** the form body of the last request to the path, decoded */
    String form(String path) throws Exception {
        return java.net.URLDecoder.decode(last(path).getBody().clone().readUtf8(), "UTF-8");
    }

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** lays the view out on a phone-sized screen, so lists bind their rows */
    static <V extends View> V laid(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** the row view at the adapter position, bound */
    static View row(RecyclerView list, int position) {
        laid(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** the first TextView under root showing the text, or null */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the first view of the type under root, or null */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void login(String userId) {
        UserResult user = new UserResult();
        user.data = new UserResult.DataBean();
        user.data.userId = userId;
        user.data.accessToken = "tk";
        UserCache.saveUserResult(user);
        UserInfoResult info = new UserInfoResult();
        info.data = new UserInfoResult.DataBean();
        info.data.userId = userId;
        UserCache.saveUserInfo(info);
        UserCache.setLoggedIn(true);
    }

    void close() throws Exception {
        RxJavaHooks.reset();
        ApiServer.stop(server);
    }
}
