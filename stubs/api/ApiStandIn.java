// Stand-in for the app's backend: a local MockWebServer that answers path P with stubs/api/data/P.json
// (404 when there is none), for the start command.
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiStandIn extends Dispatcher {
    private final File root;

    public ApiStandIn(File root) {
        this.root = root;
    }

    public static MockWebServer start(File root) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new ApiStandIn(root));
        server.start();
        String url = server.url("/").toString();
        System.setProperty("benben.api.host", url.substring(0, url.length() - 1));
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // Picks the reply by path alone, so method, query and form body never change it, unlike a
        // live backend.
        File file = new File(root, request.getRequestUrl().encodedPath() + ".json");
        if (!file.isFile()) {
            return new MockResponse().setResponseCode(404).setBody("{\"msg\":\"Not found\",\"msgText\":\"没有数据\"}");
        }
        try {
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
