package jp.co.fentanor.UchubijojoneGree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMNotifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

    @Test
    public void receivedMessageIsShownOnceInApp() {
        Application app = RuntimeEnvironment.getApplication();
        new C2DMReceiver().onReceive(app,
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hello"));

        GreeC2DMNotifyDialog.launchInAppNotificationWelcomeMsg(app);
        GreeC2DMNotifyDialog.launchInAppNotificationWelcomeMsg(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
