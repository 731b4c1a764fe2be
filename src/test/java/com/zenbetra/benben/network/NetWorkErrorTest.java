/*
 * Tests how network failures reach callers. HTTP errors arrive at a NetWorkSubscriber as
 * HttpTimeException with both the server's msg and msgText. A 401 is posted on EventBus as a retry
 * request instead of an error. RetryWhenNetworkException retries IO failures but not server
 * errors. The test registers itself on the default EventBus for the duration of each test to
 * collect posted events. tearDown clears any RxJava hooks a test installed, so a replaced
 * scheduler cannot leak into later tests.
 */
package com.zenbetra.benben.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.RetryRequest;
import com.zenbetra.benben.network.model.req.square.NewRecommendParam;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.utils.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class NetWorkErrorTest {
    private MockWebServer server;
    /**
     * Every Events object posted while the test is registered, in posting order.
     */
    private final List<Events<?>> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        RxJavaHooks.reset();
        ApiServer.stop(server);
    }

    @Subscribe
    public void onEvent(Events<?> event) {
        events.add(event);
    }

    /**
     * HTTP errors handed to the subscriber built in request(), in arrival order.
     */
    private final List<HttpTimeException> errors = new ArrayList<>();

    /**
     * Sends one recommendation request through the real ServiceGenerator. The assertions right
     * after a call rely on it having finished before subscribe returns. Only onHttpError is
     * recorded, and onNext ignores results.
     */
    private void request() {
        NewRecommendParam param = new NewRecommendParam(1, 10, null, 0);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .getNewRecommendList(param.getHeaders(), param.getBodyParams())
                .subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        errors.add(httpTimeException);
                    }

                    @Override
                    public void onNext(CommunityHomePageRecommendResult result) {
                    }
                });
    }

    @Test
    public void serverErrorReachesSubscriberWithReasonAndUserMessage() {
        // A 400 whose JSON body has msg and msgText. The exception's reason must carry msg and its
        // message must carry msgText.
        server.enqueue(new MockResponse().setResponseCode(400)
                .setBody("{\"msg\":\"Group buying end!\",\"msgText\":\"团购已结束\"}"));
        request();
        assertEquals(1, errors.size());
        assertEquals("Group buying end!", errors.get(0).getReason());
        assertEquals("团购已结束", errors.get(0).getMessage());
    }

    @Test
    public void expiredTokenPostsRetryRequestInsteadOfError() {
        // A 401 with an expired-token message must not reach onHttpError. Instead one event is
        // posted.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"msg\":\"Token expired\"}"));
        request();
        assertTrue(errors.isEmpty());
        assertEquals(1, events.size());
        DefaultEvent event = (DefaultEvent) events.get(0).data;
        // The event code the app uses for this case. Its payload is the RetryRequest to replay.
        assertEquals(4096, event.event);
        assertTrue(event.obj instanceof RetryRequest);
    }

    @Test
    public void networkErrorsAreRetriedThreeTimesThenGivenUp() {
        final TestScheduler scheduler = new TestScheduler();
        // Replaces the computation scheduler with a TestScheduler, so any delays
        // RetryWhenNetworkException schedules there run only when virtual time is advanced.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler s) {
                return scheduler;
            }
        });
        final AtomicInteger attempts = new AtomicInteger();
        final IOException failure = new IOException("connection reset");
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> s) {
                attempts.incrementAndGet();
                // Each subscription fails at once with the same IOException, so every retry
                // resubscribes and counts one more attempt.
                s.onError(failure);
            }
        }).retryWhen(new RetryWhenNetworkException()).subscribe(subscriber);

        // One virtual minute is expected to cover every delay. Four attempts means the first try
        // plus three retries, after which the original IOException reaches the subscriber.
        scheduler.advanceTimeBy(1, TimeUnit.MINUTES);
        assertEquals(4, attempts.get());
        subscriber.assertError(failure);
    }

    @Test
    public void serverErrorsAreNotRetried() {
        final AtomicInteger attempts = new AtomicInteger();
        // An HTTP 500 failure. It is not retried, so the count stays at 1 without advancing any
        // scheduler, and the subscriber gets the same exception instance.
        final HttpTimeException failure = new HttpTimeException(500, "{}", null);
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> s) {
                attempts.incrementAndGet();
                s.onError(failure);
            }
        }).retryWhen(new RetryWhenNetworkException()).subscribe(subscriber);
        assertEquals(1, attempts.get());
        assertSame(failure, subscriber.getOnErrorEvents().get(0));
    }
}
