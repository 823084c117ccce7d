/*
 * Stand-in for the platform SDK's GL view. No GL thread is started: each requestRender() draws
 * one frame on the caller's thread through a GL10 stand-in (StubGL10).
 */
package jp.talveren.android.sdk.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import javax.microedition.khronos.opengles.GL10;

public class GreeGLSurfaceView extends GLSurfaceView {

    private final GL10 mGl = StubGL10.create();
    private Renderer mRenderer;
    private boolean mCreated;
    private int mWidth;
    private int mHeight;

    public GreeGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * Keeps the renderer. The superclass is not called, since its GL thread needs EGL.
     */
    @Override
    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    /**
     * Draws one frame now: the surface is created on the first call and changed whenever the
     * size differs from the last frame's. Before layout the display size is used.
     */
    @Override
    public void requestRender() {
        if (mRenderer == null) {
            return;
        }
        if (!mCreated) {
            mCreated = true;
            mRenderer.onSurfaceCreated(mGl, null);
        }
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        if (width != mWidth || height != mHeight) {
            mWidth = width;
            mHeight = height;
            mRenderer.onSurfaceChanged(mGl, width, height);
        }
        mRenderer.onDrawFrame(mGl);
    }

    /**
     * The subclass's frame calls this through super; there is nothing more to draw.
     */
    public void onDrawFrame(GL10 gl) {
    }
}
