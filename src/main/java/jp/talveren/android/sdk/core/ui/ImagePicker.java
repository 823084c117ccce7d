/*
 * Lets an Activity obtain a picture from the gallery or the camera and hands it to a listener as
 * base64 JPEG text with its URI and rotation. A caller builds an ImagePicker with a type, sets an
 * OnReceiveListener, and calls request, which starts an activity whose request code equals the
 * type. The host activity must pass the request code and result Intent to receive, which decodes
 * the image on a background AsyncTask, downsamples it to a configured edge, rotates it, encodes
 * it, and delivers a Result on the UI thread. Selector shows a choice dialog and hands the
 * listener a new ImagePicker of the chosen type.
 */
package jp.talveren.android.sdk.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.talveren.android.sdk.ImageProvider;
import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.core.codec.Base64;

public final class ImagePicker {

    // Type of instance

    public static final int TYPE_GALLERY = 0x01;
    /**
     * The type values double as request codes for startActivityForResult.
     */
    public static final int TYPE_CAMERA = 0x02;
    /**
     * Chosen once by the constructor from the type.
     */
    private Delegator mDelegator;

    /**
     * INTERFACE of ImagePicker.
     */
    public ImagePicker(Activity activity, int type) {
        // type must be exactly TYPE_GALLERY or TYPE_CAMERA; any other value, including both flags
        // together (3), throws.
        switch(type) {
        case TYPE_GALLERY:
            mDelegator = new GalleryDelegator(activity);
            break;
        case TYPE_CAMERA:
            mDelegator = new CameraDelegator(activity);
            break;
        default:
            throw new RuntimeException("Invalid instance type specified to ImageReceiver");
        }
    }

    /**
     * Set this before the result arrives; the listener is read only when the background work
     * finishes.
     */
    public void setOnReceiveListener(OnReceiveListener listener) {
        mDelegator.setOnReceiveListener(listener);
    }

    /**
     * Starts the external gallery or camera activity; the result comes back through the host
     * activity.
     */
    public void request() {
        mDelegator.request();
    }

    /**
     * Forward from onActivityResult; a request code other than this picker's type is ignored, so a
     * gallery picker and a camera picker can share one activity.
     */
    public void receive(int requestCode, Intent data) {
        mDelegator.receive(requestCode, data);
    }

    /**
     * Delegator
     */
    private abstract class Delegator {
        /**
         * Starts the external activity and reads images through its ContentResolver.
         */
        private Activity mActivity;
        /**
         * Sent as the request code and compared with it in receive.
         */
        private int mType;
        private OnReceiveListener mListener;

        protected Delegator(Activity activity, int type) {
            mActivity = activity;
            mType = type;
        }

        public void setOnReceiveListener(OnReceiveListener listener) {
            mListener = listener;
        }

        /**
         * The subclass fills in the action, type and extras before the intent is sent.
         */
        public void request() {
            Intent intent = new Intent();
            onRequest(intent);
            mActivity.startActivityForResult(intent, mType);
        }

        /**
         * The result code is not checked; only the request code decides whether work starts.
         */
        public void receive(int requestCode, final Intent data) {
            if(requestCode == mType) {
                // A new task for each result: onReceive runs off the UI thread, where decoding and
                // encoding happen, and onPostExecute passes its Result, possibly null, to the
                // listener on the UI thread.
                new AsyncTask<Void, Void, Result>() {
                    @Override
                    protected Result doInBackground(Void... params) {
                        return onReceive(data);
                    }

                    @Override
                    protected void onPostExecute (Result result) {
                        if (mListener != null) {
                            mListener.onReceive(result);
                        }
                    }
                }.execute();
            }
        }

        /**
         * @param uri URI
         * @return Result
         */
        protected Result getResult(Uri uri) {
            // Orientation and the URI string are read before the bitmap is decoded.
            final int orientation = getImageOrientationFromContent(uri);
            final String uriStr = getContentUriString(uri);
            final Bitmap bitmap = getBitmapFromContent(uri);
            // An image that cannot be read, such as the empty file of a cancelled camera, gives
            // the listener a null Result.
            if (bitmap == null) {
                return null;
            }
            // rotateBitmap returns the same bitmap for 0 degrees and a new one otherwise; the
            // decoded bitmap is recycled after encoding.
            final String base64 = bitmapToBase64(rotateBitmap(bitmap, orientation));
            bitmap.recycle();
            return new Result(base64, uriStr, orientation);
        }

        /**
         * @param bitmap Bitmap
         * @return Result
         */
        protected Result getResult(Bitmap bitmap) {
            // Used for the camera's in-memory picture: no URI and orientation 0, so toString
            // returns only the base64 text.
            return new Result(bitmapToBase64(bitmap));
        }

        /**
         * URIからContentURIStringを取得する。
         * 渡されたuri引数のスキーマが 'content' であった場合はそのまま、
         * そうでなかった場合はImageProviderから割り振られたUriを生成する。
         * @param uri Uri
         * @return String uri
         */
        protected String getContentUriString(Uri uri) {
            // Example: a file URI ending in photo.jpg becomes ImageProvider.CONTENT_URI followed
            // by /photo.jpg, while a content URI is returned as it is.
            String str = uri.toString();
            if(!uri.getScheme().equals("content")) {
                str = ImageProvider.CONTENT_URI + "/" + uri.getLastPathSegment();
            }
            return str;
        }

        /**
         * URIから向きを取得する。
         * @param uri Uri
         * @return int orientation degree
         */
        protected int getImageOrientationFromContent(Uri uri) {
            // Only content URIs are queried; others, such as the camera's file URI, report 0.
            int orientation = 0;
            if(uri.getScheme().equals("content")) {
                ContentResolver cr = mActivity.getContentResolver();
                Cursor cursor = cr.query(uri, new String[] {
                        MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
                if (cursor != null) {
                    try {
                        // Only the first row is read. The value is used as degrees of rotation;
                        // with no row or no such column it stays 0.
                        final int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                        if (cursor.moveToFirst() && column >= 0) {
                            orientation = cursor.getInt(column);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            return orientation;
        }

        /**
         * Decodes in two passes: the first reads only the bounds to choose a sample size, then the
         * stream is reopened because the first pass consumed it. Any IOException, including a
         * missing file, gives null.
         */
        protected Bitmap getBitmapFromContent(Uri uri) {
            Bitmap bm = null;

            InputStream is = null;
            try {
                ContentResolver cr = mActivity.getContentResolver();
                is = cr.openInputStream(uri);

                // Longest allowed image edge in pixels, taken from the integer resource
                // max_image_edge.
                final float edge = mActivity.getResources().getInteger(R.integer.max_image_edge);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opts);
                int sz = 1;
                opts.inJustDecodeBounds = false;
                // Sample size 1 decodes at full size; it stays 1 when the bounds could not be
                // read.
                opts.inSampleSize = sz;
                // Sample size is 2 raised to the rounded base-2 log of largerEdge/edge. Example:
                // edge 1024, a 4000x3000 image gives fraction 0.256, log ratio 1.97, rounded 2,
                // sample 4, decoded 1000x750. Rounding can leave the result above edge: 2500
                // pixels gives 1.29, rounded 1, sample 2, so 1250.
                if (opts.outWidth > edge || opts.outHeight > edge) {
                    final float largerEdge = Math.max(opts.outWidth, opts.outHeight);
                    final double fraction = (double) edge / largerEdge;
                    sz = (int)Math.pow(2, (int)Math.round(Math.log(fraction) / Math.log(0.5)));
                    opts.inSampleSize = sz;
                }
                // The first stream is closed before a second is opened for the full decode.
                is.close();

                is = cr.openInputStream(uri);
                bm = BitmapFactory.decodeStream(is, null, opts);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return bm;
        }

        /**
         * orientation is in degrees; a null bitmap gives null and 0 returns the input unchanged.
         */
        protected Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
            Bitmap rotatedBitmap = null;
            if (bitmap == null) {
                rotatedBitmap = null;
            } else if(orientation == 0) {
                rotatedBitmap = bitmap;
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
            return rotatedBitmap;
        }

        /**
         * Compresses to JPEG at quality 100, writes the bytes through Base64.OutputStream into
         * baos, and returns baos as a string in the default charset.
         */
        protected String bitmapToBase64(Bitmap bmp) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, new Base64.OutputStream(baos));
            return new String(baos.toByteArray());
        }

        /**
         * Fills in the intent that request sends.
         */
        protected abstract void onRequest(Intent intent);
        /**
         * Runs on the AsyncTask worker thread; may return null.
         */
        protected abstract Result onReceive(final Intent data);
    }

    private final class GalleryDelegator extends Delegator {

        protected GalleryDelegator(Activity activity) {
            super(activity, TYPE_GALLERY);
        }

        @Override
        protected void onRequest(Intent intent) {
            // Any image type, picked by whatever app handles ACTION_GET_CONTENT.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        @Override
        protected Result onReceive(final Intent data) {
            Result result = null;
            // data is null when the picker activity returns nothing, such as when the user backs
            // out.
            if (data == null) {
                result = null;
            } else {
                final Uri uri = data.getData();
                result = getResult(uri);
            }
            return result;
        }
    }

    private final class CameraDelegator extends Delegator {

        private Uri mSavedFileUri;

        public CameraDelegator(Activity activity) {
            super(activity, TYPE_CAMERA);
        }

        @Override
        protected void onRequest(Intent intent) {
            // With EXTRA_OUTPUT the camera writes the full image to that file; without it, the
            // camera returns a small bitmap in the extras.
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // Kept on this delegator, so the same instance must handle request and receive.
            mSavedFileUri = getSavedImageFileUri();
            if(mSavedFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mSavedFileUri);
            }
        }

        @Override
        protected Result onReceive(final Intent data) {
            Result result = null;
            // When a file was prepared its URI is always used, even if data also holds a bitmap.
            if(mSavedFileUri != null) {
                result = getResult(mSavedFileUri);
            } else if(data != null) {
                // Fallback when no file could be prepared: the bitmap under the extra key data.
                Bitmap image = (Bitmap) data.getExtras().get("data");
                result = getResult(image);
            }
            return result;
        }

        private Uri getSavedImageFileUri() {
            Uri uri = null;
            // A file is prepared only when external storage is mounted; otherwise the URI stays
            // null.
            final String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                // not mounted
            } else {
                // The name is the current time to the second plus .jpg, so two requests in the
                // same second share a file, which is then reused as it exists.
                final String date = DateFormat.format("yyyy-MM-dd_kk.mm.ss", System.currentTimeMillis())
                        .toString();
                final String fileName = new StringBuilder(date).append(".jpg").toString();
                File saveFile = new File(ImageProvider.getImageDirectory(), fileName);
                try {
                    if (!saveFile.exists()) {
                        // The file is created ahead of time; a failure is only printed and the URI
                        // is still returned.
                        saveFile.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A file-scheme URI, which getContentUriString maps onto ImageProvider.CONTENT_URI
                // and for which no orientation is queried.
                uri = Uri.fromFile(saveFile);
            }
            return uri;
        }
    }

    /**
     * INTERFACE of Selector camera/gallery
     */
    public static final class Selector {
        /**
         * Context for the dialog, its strings and the pickers it creates.
         */
        Activity mActivity;
        OnSelectListener mListener;

        public Selector(Activity activity) {
            mActivity = activity;
        }

        public Selector setListener(OnSelectListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Item indexes follow getItems: with a current selection 0 is camera, 1 gallery, 2
         * unselect, 3 cancel; without one, 0 camera, 1 gallery, 2 cancel. Each camera or gallery
         * pick hands the listener a new ImagePicker, which must get a receive listener and a
         * request call.
         */
        public void show(final boolean isAlreadySelected) {
            final String title = getRS(R.string.uploader_selection_dialog_title);
            new AlertDialog.Builder(mActivity)
                                    .setTitle(title)
                                    .setItems(getItems(isAlreadySelected),
                                                            new OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // With no listener set, a choice does nothing.
                                                                    if (isAlreadySelected && mListener != null) {
                                                                        switch (which) {
                                                                        case 0:
                                                                            mListener
                                                                                                    .onSelectCamera(new ImagePicker(
                                                                                                                            mActivity,
                                                                                                                            ImagePicker.TYPE_CAMERA));
                                                                            break;

                                                                        case 1:
                                                                            mListener
                                                                                                    .onSelectGallery(new ImagePicker(
                                                                                                                            mActivity,
                                                                                                                            ImagePicker.TYPE_GALLERY));
                                                                            break;

                                                                        case 2:
                                                                            mListener.onUnselected();
                                                                            break;

                                                                        // Index 3, the cancel item, lands here.
                                                                        default:
                                                                            mListener.onCancel();
                                                                            break;
                                                                        }
                                                                    } else if (mListener != null) {
                                                                        switch (which) {
                                                                        case 0:
                                                                            mListener
                                                                                                    .onSelectCamera(new ImagePicker(
                                                                                                                            mActivity,
                                                                                                                            ImagePicker.TYPE_CAMERA));
                                                                            break;

                                                                        case 1:
                                                                            mListener
                                                                                                    .onSelectGallery(new ImagePicker(
                                                                                                                            mActivity,
                                                                                                                            ImagePicker.TYPE_GALLERY));
                                                                            break;

                                                                        // Index 2, the cancel item of the short list, lands
                                                                        // here.
                                                                        default:
                                                                            mListener.onCancel();
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }).show();
        }

        /**
         * One callback per dialog choice; onUnselected comes only from the list shown with a
         * current selection.
         */
        public interface OnSelectListener {
            void onSelectGallery(ImagePicker imagePicker);
            void onSelectCamera(ImagePicker imagePicker);
            void onCancel();
            void onUnselected();
        }

        /**
         * getResourceString helper
         * @param resId R.string.id
         * @return
         */
        private String getRS(int resId) {
            return mActivity.getString(resId);
        }

        /**
         * The order here must match the index cases in show.
         */
        private String[] getItems(boolean isAlreadySelected) {
            String[] items;
            if (isAlreadySelected) {
                items = new String[]{
                            getRS(R.string.uploader_camera),
                            getRS(R.string.uploader_gallery),
                            getRS(R.string.uploader_unselect),
                            getRS(android.R.string.cancel)
                };
            } else {
                items = new String[]{
                            getRS(R.string.uploader_camera),
                            getRS(R.string.uploader_gallery),
                            getRS(android.R.string.cancel)
                };
            }
            return items;
        }
    }

    /**
     * @desc: Receiver of images from camera/gallery.
     */
    public interface OnReceiveListener {
        void onReceive(final Result result);
    }

    /**
     * @desc: Handle a received result.
     */
    public static final class Result {
        /**
         * Orientation and URI are set only by the three-argument constructor; otherwise they stay
         * 0 and null.
         */
        private int mOrientation;
        private String mUri;
        private String mBase64;

        public Result(String base64, String uri, int orientation) {
            mBase64 = base64;
            mUri = uri;
            mOrientation = orientation;
        }

        public Result(String base64) {
            mBase64 = base64;
        }

        /**
         * Valid when the encoding produced any text.
         */
        public boolean isValid() {
            return mBase64.length() > 0;
        }

        @Override
        public String toString() {
            return mUri == null ? mBase64 : new StringBuilder(String.valueOf(mBase64)).append("','")
                                    .append(mUri)
                                    .append("','")
                                    .append(String.valueOf(mOrientation)).toString();
        }
    }
}
