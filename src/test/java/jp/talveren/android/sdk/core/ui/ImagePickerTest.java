package jp.talveren.android.sdk.core.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cameraResultComesBackAsBase64Jpeg() throws Exception {
        final ImagePicker.Result[] received = new ImagePicker.Result[1];
        ImagePicker picker = new ImagePicker(activity, ImagePicker.TYPE_CAMERA);
        picker.setOnReceiveListener(result -> received[0] = result);

        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        picker.receive(ImagePicker.TYPE_CAMERA, new Intent().putExtra("data", photo));
        for (int i = 0; i < 500 && received[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(received[0]);
        byte[] jpeg = Base64.getDecoder().decode(received[0].toString());
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        assertEquals(0xFFD9, ((jpeg[jpeg.length - 2] & 0xFF) << 8) | (jpeg[jpeg.length - 1] & 0xFF));
    }

    @Test
    public void selectorShowsTheUploaderStrings() {
        new ImagePicker.Selector(activity).show(true);

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("画像を選択", dialog.getTitle().toString());
        assertArrayEquals(new CharSequence[] { "カメラで撮影", "ギャラリーから選択", "選択を解除",
                activity.getString(android.R.string.cancel) }, dialog.getItems());
    }
}
