/*
 * Stand-in for the platform SDK's web service dialog: a Dialog that shows one WebView, hands its
 * URLs to the subclass's client and loads the end point. It launches no billing app.
 */
package jp.talveren.android.sdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class GreeServiceDialog extends Dialog {

    protected WebView mWebView;
    protected GreeServiceDialogWebViewClient mWebViewClient;
    protected String mReturnData;

    public GreeServiceDialog(Context context) {
        super(context);
    }

    protected abstract int getOpenedEvent();

    protected abstract int getClosedEvent();

    protected abstract String getEndPoint();

    protected GreeServiceDialogWebViewClient getWebViewClient() {
        if (mWebViewClient == null) {
            mWebViewClient = new GreeServiceDialogWebViewClient(getContext());
        }
        return mWebViewClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(getContext());
        mWebView.setWebViewClient(getWebViewClient());
        setContentView(mWebView);
        String url = getEndPoint();
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    public static class GreeServiceDialogWebViewClient extends WebViewClient {

        public GreeServiceDialogWebViewClient(Context context) {
        }

        protected void onDialogClose(String url) {
        }

        /** No billing app is ever launched. */
        protected boolean launchBillingApp(WebView view, String url) {
            return false;
        }

        protected boolean defaultOverrideUrl(WebView view, String url) {
            return false;
        }
    }
}
