/*
 * Stand-in for the platform SDK's core singleton: it holds the application context, the in-app
 * view flag and the background flag, and logs through android.util.Log.
 */
package jp.talveren.android.sdk.core;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class GreeCore {

    private static final GreeCore sInstance = new GreeCore();
    private static volatile boolean sInBackground;

    private Context mContext;
    private boolean mIsShowInAppView;

    private GreeCore() {
    }

    public static GreeCore getInstance() {
        return sInstance;
    }

    public void setIsShowInAppView(boolean isShowInAppView) {
        mIsShowInAppView = isShowInAppView;
    }

    public Context getContext() {
        return mContext;
    }

    /** AppActivity hands over the application context. */
    public void setContext(Context context) {
        mContext = context;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isInBackground() {
        return sInBackground;
    }

    /** AppActivity sets this on pause and clears it on resume. */
    public static void setInBackground(boolean inBackground) {
        sInBackground = inBackground;
    }

    public static final class Util {

        /**
         * "" for a null or empty map, else "?k=v&k=v", URL-encoded in UTF-8; a null value is "".
         */
        public static String mapToQueryString(Map<String, String> params) {
            if (params == null || params.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.length() == 0 ? "?" : "&").append(encode(e.getKey())).append('=')
                        .append(encode(e.getValue()));
            }
            return sb.toString();
        }

        private static String encode(String s) {
            try {
                return s == null ? "" : URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
