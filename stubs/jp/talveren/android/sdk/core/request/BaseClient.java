/*
 * Stand-in for the platform SDK's HTTP client: a blocking GET through HttpURLConnection whose
 * status and headers are handed to onResponse as an httpcore HttpResponse.
 */
package jp.talveren.android.sdk.core.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

public abstract class BaseClient<T> {

    private String mUserAgent;

    protected abstract T onResponse(HttpResponse rawResponse);

    protected abstract T convertResponseBody(String body);

    public BaseClient<T> setUserAgent(String userAgent) {
        mUserAgent = userAgent;
        return this;
    }

    /**
     * Sends a GET to url with the user agent and returns onResponse's result, or null when the
     * request fails. All data is in the URL; the method code and headers are not used.
     */
    public T syncRequest(String url, int method, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (mUserAgent != null) {
                conn.setRequestProperty("User-Agent", mUserAgent);
            }
            int code = conn.getResponseCode();
            HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code,
                    conn.getResponseMessage());
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    for (String value : e.getValue()) {
                        response.addHeader(e.getKey(), value);
                    }
                }
            }
            return onResponse(response);
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
