/*
 * Stand-in for the platform SDK's progress dialog: a plain ProgressDialog.
 */
package jp.talveren.android.sdk.core.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class GreeProgressDialog extends ProgressDialog {

    public GreeProgressDialog(Context context) {
        super(context);
    }

    public void init(CharSequence title, CharSequence message, boolean cancelable) {
        setTitle(title);
        setMessage(message);
        setCancelable(cancelable);
    }
}
