/*
 * Stand-in for the platform SDK's response callback.
 */
package jp.talveren.android.sdk.api;

public interface OnResponseListener<T> {

    void onSuccess(T response);

    void onFailure(String response);
}
