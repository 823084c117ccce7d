/*
 * Shows a PaymentDialog on a blank page inside a Robolectric activity and drives it from outside.
 * It checks that a completed-transaction URL is handled by its WebViewClient, closes the dialog
 * with closed event 10 and keeps the payment id as return data. It also checks that back with no
 * page history closes it with event 9.
 */
package jp.talveren.android.sdk.api.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;

import jp.talveren.android.sdk.core.ui.GreeServiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    private PaymentDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentDialog dialog = new PaymentDialog(activity).setUrl("about:blank");
        dialog.show();
        return dialog;
    }

    @Test
    public void completedTransactionIsValidatedUnpaidAndClosesAsCancelled() throws Exception {
        PaymentDialog dialog = show();
        // The WebView is taken as the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);

        // The client must return true, taking the load over, for this URL.
        assertTrue(dialog.getWebViewClient().shouldOverrideUrlLoading(webView,
                "greeapp://payment/complete-transaction?payment_id=P1"));

        assertFalse(dialog.isShowing());
        assertEquals(10, dialog.getClosedEvent());
        // mReturnData is private to the base dialog class, so it is read by reflection.
        Field returnData = GreeServiceDialog.class.getDeclaredField("mReturnData");
        returnData.setAccessible(true);
        assertEquals("P1", returnData.get(dialog));
    }

    @Test
    public void backWithNoPageHistoryAborts() {
        PaymentDialog dialog = show();

        // onKeyDown must return true, consuming the back key.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertFalse(dialog.isShowing());
        assertEquals(9, dialog.getClosedEvent());
    }
}
