/*
 * Checks the page-statistics path. Records are kept in StatisticCache, posted to /analysis, and
 * removed once the server accepts them. Records still cached after a failed post are uploaded
 * later by StatisticService, which the main screen starts. UPLOADED is the predicate that waitFor
 * polls until the cache is empty.
 */
package com.zenbetra.benben.system;

import static com.zenbetra.benben.system.Sys.paths;
import static com.zenbetra.benben.Screens.take;
import static com.zenbetra.benben.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MessageActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.service.StatisticService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URLDecoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Page statistics: stored, uploaded, removed once uploaded; the upload service. */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
    /**
     * Holds no state, so all tests share it.
     */
    private static final Callable<Boolean> UPLOADED = new Callable<Boolean>() {
        public Boolean call() {
            return StatisticCache.getCachedStatistics().isEmpty();
        }
    };
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Sys.freshEventBus();
        server = ApiServer.start();
    }

    @After
    public void tearDown() throws Exception {
        Sys.settle();
        ApiServer.stop(server);
    }

    @Test
    public void aScreensVisitIsStoredUploadedAndRemoved() throws Exception {
        // An empty 200 answer counts as an accepted upload.
        server.setDispatcher(paths("/analysis", ""));
        Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().pause();
        RecordedRequest upload = take(server, "/analysis");
        // The body is form-encoded, so it is decoded before searching for the JSON fields.
        String body = URLDecoder.decode(upload.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"func\":\"消息\"") && body.contains("\"path\":\"消息中心\""));
        assertTrue(waitFor(UPLOADED));
    }

    @Test
    public void failedUploadKeepsTheRecordsForTheService() throws Exception {
        // The "!" prefix makes the helper answer with status 500.
        server.setDispatcher(paths("/analysis", "!{}"));
        StatisticCache.recordStatistic(new StatisticParam("开屏页", "开屏广告页"));
        // a record whose page equals where it came from is never kept
        StatisticCache.recordStatistic(new StatisticParam("首页", "首页", null, 0, null, "首页"));
        // Waits for the failed post, then settles so the failure handling has run before the cache
        // is counted.
        take(server, "/analysis");
        Sys.settle();
        // The single remaining record is the splash record; the record whose page equals its
        // source was never kept.
        assertEquals(1, StatisticCache.getCachedStatistics().size());

        // the main screen's start starts the service, which uploads what is left
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records the started service but does not run it, so the test builds it below
        // from this same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StatisticService.class.getName(), started.getComponent().getClassName());
        Sys.settle();
        // takeRequest returns null after 10 ms without a request. The loop therefore drains the
        // requests already made, and the next take sees only the service's upload.
        while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) {
            // requests of the main screen's start
        }
        server.setDispatcher(paths("/analysis", ""));
        // Flags 0 and start id 1, as for a first start.
        ServiceController<StatisticService> controller = Robolectric.buildService(StatisticService.class, started).create().startCommand(0, 1);
        String body = URLDecoder.decode(take(server, "/analysis").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"path\":\"开屏广告页\""));
        assertTrue(waitFor(UPLOADED));
        // nothing left: the service stops itself
        controller.startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
