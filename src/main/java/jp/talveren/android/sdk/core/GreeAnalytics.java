/*
 * Sends analytics entries to a fixed endpoint as query-string requests through one shared HTTP
 * client whose user agent is the WebView's. log sends once and ignores the result. logUntilSuccess
 * passes GreeScheduler.repeat a task that reports true only on HTTP 200, with a 60000 ms retry
 * interval and a count of 100. polling starts a single repeating parameterless request every
 * 300000 ms and reschedules when the server's interval header asks for a different period. While
 * the app is in the background no request is made, and the retry and polling tasks count that as a
 * failure.
 */
package jp.talveren.android.sdk.core;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;

import jp.talveren.android.sdk.core.request.BaseClient;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Analytics Log
 *
 */
public class GreeAnalytics {
    private static final String TAG = "GreeAnalytics";

    private static final String POLLING_INTERVAL_HEADER_NAME = "X-Greeanalyticsinterval";
    private static final String QUESTION = "?";

    /**
     * 5 * 60 * 1000 = 300000 ms, the starting poll period and the value the header interval is
     * compared against.
     */
    private static final int POLLING_INTERVAL = 5 * 60 * 1000;
    /**
     * 60 * 1000 = 60000 ms between attempts of logUntilSuccess.
     */
    private static final int RETRY_INTERVAL = 60 * 1000;
    private static final int RETRY_MAX_COUNT = 100;

    /**
     * Read once when the class initializes, so later changes to the analytics endpoint are not
     * seen here.
     */
    private static final String ENDPOINT = GreeURL.getAnalyticsEndpoint();


    /**
     * Non-null after the first polling call, which keeps later calls from starting a second 300000
     * ms schedule.
     */
    private static ScheduledFuture<?> sPollingFuture;
    private static int sPollingInterval = POLLING_INTERVAL;
    /**
     * onResponse hands back the raw HttpResponse so callers can read the status code and headers,
     * and convertResponseBody returns null because no response body is used here. The user agent
     * comes from a WebView built with GreeCore's context when the class initializes.
     */
    private static final BaseClient<HttpResponse> sClient = new BaseClient<HttpResponse>() {
        @Override
        protected HttpResponse onResponse(HttpResponse rawResponse) {
            return rawResponse;
        }

        @Override
        protected HttpResponse convertResponseBody(String body) {
            return null;
        }
    }.setUserAgent(new WebView(GreeCore.getInstance().getContext()).getSettings().getUserAgentString());

    /**
     * A null map is replaced with a new one; otherwise the caller's own map gets the type under
     * key "i".
     */
    public static void log(String type, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(Params.KEY_TYPE, type);
        _log(params);
    }

    public static void logUntilSuccess(String type, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(Params.KEY_TYPE, type);
        // Copied into a final local so the anonymous task can capture it.
        final Map<String, String> logParams = params;
        GreeScheduler.repeat(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HttpResponse response = _log(logParams);
                // A null response, from a background skip or a failed request, counts as a failed
                // attempt just like a non-200 status.
                if (response != null && response.getStatusLine().getStatusCode() == 200) {
                    return true;
                } else {
                    return false;
                }
            }
        }, 0, RETRY_INTERVAL, RETRY_MAX_COUNT);
    }

    public static void polling() {
        if (sPollingFuture == null) {
            sPollingFuture = GreeScheduler.repeat(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    boolean result = false;
                    // Null parameters are passed, so each poll carries no type or other fields.
                    HttpResponse response = _log(null);
                    if (response != null && response.getStatusLine().getStatusCode() == 200) {
                        Header header = response.getFirstHeader(POLLING_INTERVAL_HEADER_NAME);
                        int interval = 0;
                        if (header != null) {
                            // The header gives seconds, so "600" becomes 600000 ms; when the
                            // header is absent the interval stays 0 and no reschedule happens.
                            interval = Integer.valueOf(header.getValue()) * 1000;
                            GreeCore.log(TAG, header.getValue());
                        }
                        // A new schedule is made only for a positive interval that differs from
                        // the current one, 300000 at first. That new task is not stored in
                        // sPollingFuture.
                        if (interval > 0 && interval != sPollingInterval) {
                            //set new interval, new polling
                            sPollingInterval = interval;
                            // The same task is scheduled again with the new period as both its
                            // first delay and its repeat interval.
                            GreeScheduler.repeat(this, interval, interval);
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                    return result;
                }
            }, 0, POLLING_INTERVAL);
        }
    }

    /**
     * Returns null without any request while GreeCore reports the app is in the background.
     */
    private static HttpResponse _log(Map<String, String> params) {
        if (isInBackground()) {
            return null;
        } else {

            String url = null;
            //the endpoint may already carry a query, then the parameters are joined with "&"
            if (ENDPOINT.contains(QUESTION)) {
                // Every "?" in the generated query string is turned into "&", so the parameters
                // are appended to the endpoint's existing query.
                url = ENDPOINT + GreeCore.Util.mapToQueryString(params).replace(QUESTION, "&");
            } else {
                url = ENDPOINT + GreeCore.Util.mapToQueryString(params);
            }
            return sClient.syncRequest(url, 1, null);
        }
    }

    private static boolean isInBackground() {
        return GreeCore.isInBackground();
    }

    public class Params {
        /*
         * For Platform Analytics
         */
        public static final String KEY_RESULT = "r";
        public static final String KEY_TYPE = "i";
        public static final String KEY_ANDROID_FROM = "from_sdka";
        public static final String KEY_TIMESTAMP = "t";
        public static final String KEY_CALLERPATH = "p";
        public static final String RESULT_OK = "1";
        public static final String RESULT_NG = "0";
        public static final String TYPE_SNSAPP = "0";
        public static final String TYPE_APPTOP = "2";
        public static final String TYPE_PUSH_REQUEST = "3";
        public static final String TYPE_PUSH_MESSAGE = "4";

        public static final String FROM_TYPE_REQUEST = "request";
        public static final String FROM_TYPE_MESSAGE = "message";


    }
}
