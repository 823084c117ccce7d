/*
 * Stand-in for the platform SDK's URL table. The analytics endpoint is a setting: the system
 * property "analytics.endpoint", which defaults to a server on this machine.
 */
package jp.talveren.android.sdk.core;

public final class GreeURL {

    private static final String ANALYTICS_ENDPOINT_PROPERTY = "analytics.endpoint";
    private static final String ANALYTICS_ENDPOINT_DEFAULT = "http://127.0.0.1:8080/analytics";

    public static String getAnalyticsEndpoint() {
        return System.getProperty(ANALYTICS_ENDPOINT_PROPERTY, ANALYTICS_ENDPOINT_DEFAULT);
    }
}
