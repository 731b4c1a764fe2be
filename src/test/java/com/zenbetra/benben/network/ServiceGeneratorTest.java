/*
 * Tests the request side of ServiceGenerator against a local MockWebServer, checking the query
 * built from a NewRecommendParam, the signed and client headers, the parsed reply, and the cache
 * of GET replies. fetch blocks for the first result, so every request has completed before the
 * recorded request is read.
 */
package com.zenbetra.benben.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.req.square.NewRecommendParam;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.sign.Sign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest {
    /**
     * One recommended item, d1, used for both parsing and cache checks.
     */
    private static final String REPLY = "{\"data\":{\"recordCnt\":1,\"pageSize\":10,\"list\":[{\"dynamicId\":\"d1\",\"dynamicTitle\":\"手帐分享\"}]}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    /**
     * Blocks on the first emitted result, so a failed call throws here instead of passing
     * silently.
     */
    private CommunityHomePageRecommendResult fetch(NewRecommendParam param) {
        return ServiceGenerator.getInstance().createService(SquareServices.class)
                .getNewRecommendList(param.getHeaders(), param.getBodyParams()).toBlocking().first();
    }

    @Test
    public void requestCarriesSignedHeadersAndParamsAndReplyIsParsed() throws Exception {
        // Saving a user with an access token makes the next request carry an Authorization header.
        UserResult user = GsonUtil.fromJsonOrNull("{\"data\":{\"accessToken\":\"tok-1\",\"userId\":\"u1\"}}", UserResult.class);
        UserCache.saveUserResult(user);
        server.enqueue(new MockResponse().setBody(REPLY));

        CommunityHomePageRecommendResult result = fetch(new NewRecommendParam(2, 10, "L7", 1));

        assertEquals("手帐分享", result.data.list.get(0).dynamicTitle);
        RecordedRequest request = server.takeRequest();
        // Query parameters follow the param's order. Page 2, size 10, label L7 and sort 1 give
        // this exact path.
        assertEquals("/communityHomePage/newRecommend?pageNumber=2&pageSize=10&labelId=L7&sortType=1", request.getPath());
        // The sign is recomputed from the timestamp and channelId headers, in that insertion
        // order, serialized to JSON. The header sent must match it.
        Map<String, String> signed = new LinkedHashMap<>();
        signed.put("timestamp", request.getHeader("timestamp"));
        signed.put("channelId", request.getHeader("channelId"));
        assertEquals(Sign.getSign(GsonUtil.mapToJson(signed)), request.getHeader("sign"));
        // The Authorization header is the word "common", a space, then the saved token.
        assertEquals("common tok-1", request.getHeader("Authorization"));
        assertEquals("CUSTOMER_ANDROID", request.getHeader("clientType"));
    }

    @Test
    public void nullFieldsAreLeftOutAndNoTokenSendsNoAuthorization() throws Exception {
        server.enqueue(new MockResponse().setBody(REPLY));
        fetch(new NewRecommendParam(1, 10, null, 0));
        RecordedRequest request = server.takeRequest();
        // A null labelId is dropped from the query instead of being sent empty, and no user is
        // saved, so no Authorization header is sent.
        assertEquals("/communityHomePage/newRecommend?pageNumber=1&pageSize=10&sortType=0", request.getPath());
        assertNull(request.getHeader("Authorization"));
    }

    @Test
    public void cachedGetReplyIsFoundByPathAndParams() {
        server.enqueue(new MockResponse().setBody(REPLY));
        NewRecommendParam param = new NewRecommendParam(1, 10, "L7", 0);
        fetch(param);

        // The reply from fetch is cached, keyed on path and body params, so the same params find
        // it again.
        CommunityHomePageRecommendResult cached = ServiceGenerator.getInstance()
                .getCachedObject("/communityHomePage/newRecommend", param.getBodyParams(), CommunityHomePageRecommendResult.class);
        assertNotNull(cached);
        assertEquals("d1", cached.data.list.get(0).dynamicId);
        // Changing only pageNumber to 2 misses the cache and returns null.
        assertNull(ServiceGenerator.getInstance().getCachedObject("/communityHomePage/newRecommend",
                new NewRecommendParam(2, 10, "L7", 0).getBodyParams(), CommunityHomePageRecommendResult.class));
    }
}
