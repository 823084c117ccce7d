/*
 * Runs a payment flow inside a web dialog and turns the page's navigation into payment calls. Only
 * URLs starting with "greeapp" get payment handling. A "start-transaction" URL passes its json
 * parameter to Payment.startTransaction, and the URL that comes back is loaded into the same
 * WebView. A "complete-transaction" URL validates its payment_id with Payment.validate behind a
 * progress dialog. Any other greeapp URL is tried as a billing-app launch. Every exit path (abort,
 * cancel or done) stores a close code in mClosedEvent, and for cancel or done the payment id in
 * mReturnData, then dismisses, so getClosedEvent reports how the dialog ended.
 */
package jp.talveren.android.sdk.api.wallet;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.net.URLDecoder;

import jp.talveren.android.sdk.api.OnResponseListener;
import jp.talveren.android.sdk.core.ui.GreeProgressDialog;
import jp.talveren.android.sdk.core.ui.GreeServiceDialog;

/**
 * Dialog for payments through the GREE platform.
 *
 */
final class PaymentDialog extends GreeServiceDialog {

    private static final String TAG = "PaymentDialog";

    /**
     * Starts at the abort code, so a dialog that is dismissed without abort, cancel or done still
     * reports 9.
     */
    private int mClosedEvent = 9;
    private String mUrl;

    /**
     * Creates a new Dialog
     *
     * @param context
     */
    public PaymentDialog(final Context context) {
        super(context);
    }

    @Override
    protected int getOpenedEvent() {
        return 7;
    }

    @Override
    protected int getClosedEvent() {
        return mClosedEvent;
    }

    @Override
    protected String getEndPoint() {
        // Returns whatever setUrl last stored, or null if setUrl was never called.
        return mUrl;
    }

    /**
     * Returns this so the URL can be set in the same expression as the constructor.
     */
    PaymentDialog setUrl(String url) {
        mUrl = url;
        return this;
    }


    @Override
    protected GreeServiceDialogWebViewClient getWebViewClient() {
        // The client is built on first use and kept in the inherited field, so repeated calls
        // return the same instance.
        if (mWebViewClient == null) {
            mWebViewClient = new PaymentDialogWebViewClient(getContext());
        }
        return mWebViewClient;
    }
    
    private class PaymentDialogWebViewClient extends GreeServiceDialogWebViewClient {

        public PaymentDialogWebViewClient(Context context) {
            super(context);
        }

        @Override
        protected void onDialogClose(String url) {
            // empty
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Non-greeapp URLs, and greeapp URLs that no billing app takes, fall through to
            // defaultOverrideUrl and then to the base client.
            if (url.startsWith("greeapp")) {

                // Both checks are substring matches anywhere in the URL, so a URL containing both
                // words is treated as a start.
                if (url.contains("start-transaction")) {

                    String jsonStr = PaymentDialog.getParameter(url, "json");
                    if (jsonStr != null) {
                        startPaymentTransaction(jsonStr);
                    }
                    // Returns true even when json is missing, so the WebView never tries to load
                    // the greeapp URL itself.
                    return true;

                } else if (url.contains("complete-transaction")){

                    final String paymentId = PaymentDialog.getParameter(url, "payment_id");
                    validatePaymentTransaction(paymentId);
                    return true;
                    
                } else {
  
                    // If launchBillingApp returns false, nothing here handles the URL and it falls
                    // through to the default handling below.
                    if (launchBillingApp(view, url)) {
                        dismiss();
                        return true;
                    }
                }
            }

            boolean isHandled = defaultOverrideUrl(view, url);
            if (isHandled) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        //Back goes back in the WebView history, or aborts the Dialog when there is none
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history, and only ends the dialog with the abort code
            // once there is no page to return to.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                result = true;
            } else {
                abort();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * abort, cancel and done differ only in the code they set and whether a payment id is stored,
     * and each one must set its fields before dismiss.
     */
    private void abort() {
        mClosedEvent = 9;
        dismiss();
    }

    private void cancel(String paymentId) {
        mClosedEvent = 10;
        mReturnData = paymentId;
        dismiss();
    }

    private void done(String paymentId) {
        mClosedEvent = 8;
        mReturnData = paymentId;
        dismiss();
    }

    private void validatePaymentTransaction(final String paymentId) {

        // The spinner is dismissed in both callbacks before the dialog closes, so it never
        // outlives the payment dialog.
        final GreeProgressDialog gpd = new GreeProgressDialog(getContext());
        gpd.init(null, null, true);
        gpd.show();

        Payment.validate(paymentId, new OnResponseListener<Boolean>() {

            @Override
            public void onSuccess(Boolean response) {
                gpd.dismiss();
                // A true result closes with code 8 (done) and a false one with code 10 (cancel),
                // and both carry the payment id; a request failure closes with code 9 (abort) and
                // no id.
                if (response.booleanValue()) {
                    done(paymentId);
                } else {
                    cancel(paymentId);
                }
            }

            @Override
            public void onFailure(String response) {
                gpd.dismiss();
                abort();
            }
        });

    }

    private void startPaymentTransaction(final String jsonData) {
        Payment payment = new Payment(jsonData);
        payment.startTransaction(new OnResponseListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    // The response is used as the next page URL, so the flow continues inside the
                    // same dialog.
                    mWebView.loadUrl(response);
                } else {
                    // A null URL is routed to onFailure, which only logs, so the dialog stays open
                    // on the current page.
                    onFailure(response);
                }
            }
            @Override
            public void onFailure(String response) {
                Log.d(TAG, "Failed to start payment: " + jsonData);
            }
        });
    }

    private static String getParameter(String url, String key) {

        String result = null;
        String parameterStr = key + "=";
        String str = url.substring(url.indexOf("?") + 1);
        if (str.contains("&")) {

            String[] aQueryParams = str.split("&");
            for (int i = 0; i < aQueryParams.length; i++) {
                if (aQueryParams[i].startsWith(parameterStr)) {
                    result = URLDecoder.decode(aQueryParams[i].replace(parameterStr, ""));
                    break;
                }
            }

        } else {
            result = URLDecoder.decode(str.replace(parameterStr, ""));
        }

        return result;
    }
}
