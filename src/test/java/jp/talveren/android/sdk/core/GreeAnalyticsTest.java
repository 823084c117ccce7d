/*
 * Starts a local HTTP server and points the analytics endpoint property at it. It checks that
 * GreeAnalytics.log sends exactly one GET carrying the endpoint's own query plus the result and
 * type parameters. It also checks that a log made while GreeCore is flagged as in the background
 * sends nothing.
 */
package jp.talveren.android.sdk.core;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreeAnalyticsTest {

    @Test
    public void logSendsOneGetWithParamsAndTypeButNothingInTheBackground() throws Exception {
        // The handler runs on the server's own thread, so a concurrent list holds the requests.
        final List<String> requests = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back when the endpoint is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("analytics.endpoint",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/log?app=1");
            GreeCore.getInstance().setContext(RuntimeEnvironment.getApplication());
            GreeCore.setInBackground(false);

            Map<String, String> params = new HashMap<String, String>();
            params.put(GreeAnalytics.Params.KEY_RESULT, "1");
            GreeAnalytics.log("0", params);

            // The count is checked as soon as log returns, so the request must have completed
            // before log returned.
            assertEquals(1, requests.size());
            String[] request = requests.get(0).split("\\?", 2);
            assertEquals("GET /log", request[0]);
            // The query is compared as a set because the order of the HashMap params is not fixed.
            assertEquals(new HashSet<String>(Arrays.asList("app=1", "r=1", "i=0")),
                    new HashSet<String>(Arrays.asList(request[1].split("&"))));

            GreeCore.setInBackground(true);
            GreeAnalytics.log("0", null);
            assertEquals(1, requests.size());
        } finally {
            // The background flag is static, so it is cleared here so that it does not carry over
            // into other tests.
            GreeCore.setInBackground(false);
            server.stop(0);
        }
    }
}
