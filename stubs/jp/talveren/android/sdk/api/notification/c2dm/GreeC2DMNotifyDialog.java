/*
 * Stand-in for the platform SDK's in-app notification: the pending C2DM message, if any, is shown
 * once as a Toast on the main looper (a Toast works with an Application context).
 */
package jp.talveren.android.sdk.api.notification.c2dm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class GreeC2DMNotifyDialog {

    private static String sPendingMessage;

    /** GreeC2DMReceiver keeps the received message here. */
    static synchronized void setPendingMessage(String message) {
        sPendingMessage = message;
    }

    public static void launchInAppNotificationWelcomeMsg(final Context context) {
        final String message;
        synchronized (GreeC2DMNotifyDialog.class) {
            message = sPendingMessage;
            sPendingMessage = null;
        }
        if (message != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
