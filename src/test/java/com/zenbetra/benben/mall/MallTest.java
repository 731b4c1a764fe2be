package com.zenbetra.benben.mall;

import android.os.Looper;

import com.zenbetra.benben.ApiServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenbetra.benben.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Shared helpers of the mall tests: a server answering by path, and waiting for Rx replies. */
final class MallTest {
    private MallTest() {
    }

    /** Answers path P (query dropped) with replies.get(P); a body starting with '!' is sent as HTTP 400. */
    static MockWebServer serve(final Map<String, String> replies) throws Exception {
        MockWebServer server = ApiServer.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().split("\\?")[0];
                String body = replies.get(path);
                if (body == null) return new MockResponse().setResponseCode(404).setBody("{}");
                if (body.startsWith("!")) return new MockResponse().setResponseCode(400).setBody(body.substring(1));
                return new MockResponse().setBody(body);
            }
        });
        return server;
    }

    static Map<String, String> replies(String... pathsAndBodies) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pathsAndBodies.length; i += 2) map.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        return map;
    }

    /** The next recorded request whose path starts with prefix (others, e.g. statistics, are skipped). */
    static RecordedRequest request(MockWebServer server, String prefix) throws Exception {
        RecordedRequest r;
        while ((r = server.takeRequest(2, java.util.concurrent.TimeUnit.SECONDS)) != null) {
            if (r.getPath().startsWith(prefix)) return r;
        }
        throw new AssertionError("no request to " + prefix);
    }

    /** The laid-out row view at adapter position pos. */
    static android.view.View row(android.support.v7.widget.RecyclerView rv, int pos) {
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Waits until the server has seen count requests, then lets the main thread settle. */
    static void waitRequests(final MockWebServer server, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequestCount() >= count;
            }
        });
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
