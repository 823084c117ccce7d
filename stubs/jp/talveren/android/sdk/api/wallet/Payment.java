/*
 * Stand-in for the platform SDK's payment service. There is no payment service here: no
 * transaction starts and every payment is validated as unpaid.
 */
package jp.talveren.android.sdk.api.wallet;

import jp.talveren.android.sdk.api.OnResponseListener;

public class Payment {

    private final String mJson;

    public Payment(String json) {
        mJson = json;
    }

    /** Fails at once: no transaction starts. */
    public void startTransaction(OnResponseListener<String> listener) {
        listener.onFailure("no payment service: " + mJson);
    }

    /** Answers FALSE (unpaid) at once. */
    public static void validate(String paymentId, OnResponseListener<Boolean> listener) {
        listener.onSuccess(Boolean.FALSE);
    }
}
