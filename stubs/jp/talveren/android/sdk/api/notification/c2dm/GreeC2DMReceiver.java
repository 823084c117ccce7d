/*
 * Stand-in for the platform SDK's C2DM receiver: a RECEIVE intent's "message" extra becomes the
 * pending in-app message that GreeC2DMNotifyDialog shows. Other actions are ignored.
 */
package jp.talveren.android.sdk.api.notification.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GreeC2DMReceiver extends BroadcastReceiver {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            GreeC2DMNotifyDialog.setPendingMessage(intent.getStringExtra("message"));
        }
    }
}
