/*
 * Stand-in for the platform SDK's image provider: only its content URI and the folder that camera
 * pictures are saved in.
 */
package jp.talveren.android.sdk;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public final class ImageProvider {

    public static final Uri CONTENT_URI =
            Uri.parse("content://jp.co.fentanor.UchubijojoneGree.imageprovider/images");

    public static File getImageDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "images");
        dir.mkdirs();
        return dir;
    }
}
