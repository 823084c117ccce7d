/*
 * Drives ImagePicker under Robolectric by handing it activity results and waiting for its
 * listener. A camera bitmap must come back as Base64 JPEG, and a cancelled camera must give null.
 * A gallery image whose orientation query finds no rows must end with an orientation of 0. The
 * Images provider supplies that empty query, and the last test checks the Selector dialog's title
 * and items.
 */
package jp.talveren.android.sdk.core.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * Sentinel that tells "listener never called" apart from a null result.
     */
    private static final Object NONE = new Object();

    /**
     * JUnit creates a new test instance for each test, so each test gets a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Passes data to the picker and waits for its listener; NONE when the listener is never called. */
    private Object receive(ImagePicker picker, int type, Intent data) throws InterruptedException {
        // A one-element array lets the lambda store the result, because locals it captures must be
        // effectively final.
        final Object[] received = { NONE };
        picker.setOnReceiveListener(result -> received[0] = result);
        picker.receive(type, data);
        // Polls up to 500 times at 10 ms each, about five seconds in all. Each pass idles the main
        // looper so that work the picker posted there gets run.
        for (int i = 0; i < 500 && received[0] == NONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return received[0];
    }

    @Test
    public void cameraResultComesBackAsBase64Jpeg() throws Exception {
        ImagePicker picker = new ImagePicker(activity, ImagePicker.TYPE_CAMERA);
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        Object received = receive(picker, ImagePicker.TYPE_CAMERA, new Intent().putExtra("data", photo));

        assertNotNull(received);
        byte[] jpeg = Base64.getDecoder().decode(received.toString());
        // A JPEG starts with the bytes FF D8 and ends with FF D9, so both ends of the decoded data
        // are checked.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        assertEquals(0xFFD9, ((jpeg[jpeg.length - 2] & 0xFF) << 8) | (jpeg[jpeg.length - 1] & 0xFF));
    }

    @Test
    public void cancelledCameraGivesANullResult() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the camera's empty file decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ImagePicker picker = new ImagePicker(activity, ImagePicker.TYPE_CAMERA);
        picker.request();

        // assertNull also fails on the sentinel, so the listener must actually be called, and with
        // null.
        assertNull(receive(picker, ImagePicker.TYPE_CAMERA, null));
    }

    @Test
    public void galleryImageWithNoOrientationRowIsNotRotated() throws Exception {
        Uri uri = Uri.parse("content://" + Images.AUTHORITY + "/1");
        // Queries on the test URI go to the Images provider's empty cursor, while the image bytes
        // come from the stream supplier registered below.
        Robolectric.setupContentProvider(Images.class, Images.AUTHORITY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));

        Object received = receive(new ImagePicker(activity, ImagePicker.TYPE_GALLERY),
                ImagePicker.TYPE_GALLERY, new Intent().setData(uri));

        assertNotNull(received);
        // The result must end with the quoted, comma-separated URI and an orientation of 0.
        assertTrue(received.toString().endsWith("','" + uri + "','0"));
    }

    /** A gallery whose images have an orientation column but no rows. */
    public static final class Images extends ContentProvider {
        static final String AUTHORITY = "test.images";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with whatever columns were asked for: a column lookup succeeds, but
            // there is no row to read.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void selectorShowsTheUploaderStrings() {
        new ImagePicker.Selector(activity).show(true);

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The title, then the four items in order, the last being the platform's cancel string.
        assertEquals("画像を選択", dialog.getTitle().toString());
        assertArrayEquals(new CharSequence[] { "カメラで撮影", "ギャラリーから選択", "選択を解除",
                activity.getString(android.R.string.cancel) }, dialog.getItems());
    }
}
