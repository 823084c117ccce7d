/*
 * Keeps a fixed array of resource slots indexed by number and fills them from assets through a
 * FileManager, turning image bytes into OpenGL textures. Each load method first empties its slot
 * through destroy, which disposes any image and drops the slot's path from the file cache, then
 * builds a new resource and stores it. An index at or past the array length makes the load do
 * nothing. setGL must supply the GL10 before an image is loaded, since ResImage.create uses it
 * once a bitmap decodes. Model, animation and texture resources keep only their path and type, and
 * their get returns null.
 */
package bravinia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

import bravinia.g2d.Graphics;
import bravinia.g2d.Image;

public class ResourceManager {

    /**
     * Set by setGL and null until then.
     */
    private GL10        GL;
    /**
     * Slots indexed by the num argument of the load methods; the length is fixed by the
     * constructor.
     */
    private Resource[]  buf;
    /**
     * Shared placeholder that get returns for NO_RESOURCE.
     */
    private ResEmpty    empty;
    private Graphics g;

    public void setGL(GL10 gl) {
        GL = gl;
    }

    public ResourceManager(int size, Graphics g) {
        buf = new Resource[size];
        empty = new ResEmpty();
        this.g = g;
    }

    /**
     * Clears slot num and returns true, or returns false with no change when num is not below
     * buf.length; a negative num throws. The three checks below run in turn on the same slot.
     */
    private boolean destroy(FileManager fileMgr, int num) {
        boolean isOk =  false;

        if(num < buf.length) {
            if (buf[num] != null) {
                // TYPE_IMAGE disposes its texture image and drops its file from the cache.
                if(buf[num].type == Resource.TYPE_IMAGE && buf[num].type != Resource.TYPE_IMAGE2) {
                    ((ResImage)buf[num]).image.dispose(g);
                    fileMgr.release(buf[num].path);
                }
            }

            if (buf[num] != null) {
                // Every type but font and IMAGE2 drops its path; for TYPE_IMAGE this repeats the
                // removal above, which then finds nothing. A null path, as in ResEmpty, is skipped
                // by FileManager.release.
                if(buf[num].type != Resource.TYPE_FONT && buf[num].type != Resource.TYPE_IMAGE2) {
                    fileMgr.release(buf[num].path);
                }
            }

            if (buf[num] != null) {
                // IMAGE2 images come from raw bytes with no path, so only the image is disposed.
                if(buf[num].type == Resource.TYPE_IMAGE2) {
                    ((ResImage)buf[num]).image.dispose(g);
                }
            }
            buf[num] = null;
            isOk = true;
        }
        return(isOk);
    }

    public void loadImage(FileManager fileMgr, int num, String fname) {
        System.out.println("loadImage : " + fname);
        // When destroy returns false the slot is left as it was and nothing loads.
        if (destroy(fileMgr,num)) {
            ResImage resource = new ResImage(Resource.TYPE_IMAGE);
            // Null when the asset cannot be read or is empty; create then leaves a 0x0 image.
            resource.file = fileMgr.load(fname);
            resource.path = fname;
            // create decodes file and uploads it; after a successful upload file is set to null,
            // while the bytes stay in the FileManager cache under fname.
            resource.create(null, GL);
            buf[num]=resource;
        }
        System.out.println("loadImage end");
    }

    public void loadImage(FileManager fileMgr, int num, byte[] img) {
        if (destroy(fileMgr,num)) {
            // The bytes come straight from the caller with no path, so the file cache is not used.
            ResImage resource = new ResImage(Resource.TYPE_IMAGE2);
            resource.create(img, GL);
            buf[num]=resource;
        }
    }

    public void loadImageChangePalette(FileManager fileMgr, int num, int base, String fname) {

        // The base slot must hold a TYPE_IMAGE, whose path names the bytes the palette is laid
        // over.
        if (buf[base] == null) {
            System.err.println("ResourceManager.loadImageChangePalette baseId null error.");
        } else if (buf[base].type != Resource.TYPE_IMAGE) {
            System.err.println("ResourceManager.loadImageChangePalette baseId type error.");
        } else {
            if (destroy(fileMgr,num)) {
                ResImage resource = new ResImage(Resource.TYPE_IMAGE);
                // The patched bytes are cached under fname, not under the base path.
                resource.file = fileMgr.loadChangePalette(buf[base].path, fname);
                resource.path = fname;
                resource.create(null, GL);
                buf[num]=resource;
            }
        }
    }

    public void loadFont(FileManager fileMgr, int num, int font, int style, int psize) {
        // Placeholder with type 0 (TYPE_UNKNOWN) whose get returns null.
        if (destroy(fileMgr,num)) {
            buf[num]=new ResEmpty();
        }
    }

    public void loadModel(FileManager fileMgr, int num, String fname) {
        if (destroy(fileMgr,num)) {
            ResModel resource = new ResModel();
            resource.file=fileMgr.load(fname);
            resource.path = fname;
            // create does nothing, so only type, path and file are kept.
            resource.create();
            buf[num]=resource;
        }
    }

    public void loadAnim(FileManager fileMgr, int num, String fname) {
        if (destroy(fileMgr,num)) {
            ResAnim resource = new ResAnim();
            resource.file=fileMgr.load(fname);
            resource.path = fname;
            resource.create();
            buf[num]=resource;
        }
    }

    public void loadTexture(FileManager fileMgr, int num, String fname, boolean model) {
        if (destroy(fileMgr,num)) {
            ResTexture resource =	new ResTexture();
            resource.file=fileMgr.load(fname);
            resource.path = fname;
            // Records model; texture stays null, so get returns null.
            resource.create(model);
            buf[num]=resource;
        }
    }

    /**
     * Leaves the slot as it is.
     */
    public void loadSound(FileManager fileMgr, int num, String fname) {
    }

    public void release(FileManager fileMgr, int num) {
        destroy(fileMgr, num);
    }

    /**
     * Empties every slot in turn, with the file cache entries each one holds.
     */
    public void release(FileManager fileMgr) {
        for (int i=0;i<buf.length; i++) {
            destroy(fileMgr, i);
        }
    }

    /**
     * NO_RESOURCE returns the shared empty placeholder. Any other index returns the slot, which
     * may be null.
     */
    public final Resource get(int resource) {
        return  (resource!=Bravinia.NO_RESOURCE)?buf[resource]:empty;
    }


    public static class ResEmpty extends Resource {

        public Object get() {
            return(null);
        }

    }

    public static class ResImage extends Resource {

        public int width;
        public int height;
        public Image image;

        public ResImage(int type) {
            // Any type other than TYPE_IMAGE2 becomes TYPE_IMAGE; for example TYPE_FONT gives
            // TYPE_IMAGE.
            this.type = (type != Resource.TYPE_IMAGE2)?Resource.TYPE_IMAGE:Resource.TYPE_IMAGE2;
        }

        /**
         * img, when given, is decoded in place of file.
         */
        public void create(byte[] img, GL10 gl) {
            image = new Image(0);

            Bitmap temp_bitmap = null;
            if(img != null) {
                temp_bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            } else if(file != null) {
                temp_bitmap = BitmapFactory.decodeByteArray(file.get(), 0, file.get().length);
            }
            // With no file or no decodable image, the image stays 0x0 with no texture.
            if(temp_bitmap == null) {
                return;
            }
            // gl is first used below, so a failed decode needs no GL context.
            width = temp_bitmap.getWidth();
            height = temp_bitmap.getHeight();

            // One new texture name; image records it with the bitmap size before the upload.
            int [] texID = new int[1];
            gl.glGenTextures(1, texID,0);
            image.setTexture(texID[0], width, height);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, image.textureId);
            // Nearest filtering and edge clamping on both axes, set on the bound texture.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER,
                    GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_S,
                    GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_T,
                    GL10.GL_CLAMP_TO_EDGE);

            // Uploads the bitmap as mip level 0 of the bound texture; the bitmap can then be
            // recycled because GL keeps its own copy.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, temp_bitmap, 0);
            temp_bitmap.recycle();

            System.out.println("ResImage create");

            // Drops this resource's reference to the raw bytes, which is reached only after a
            // successful upload.
            this.file = null;
        }

        public Object get() {
            return(image);
        }

    }

    public static class ResModel extends Resource {

        public ResModel() {
            type = Resource.TYPE_MODEL;
        }

        public void create() {
        }

        public Object get() {
            return(null);
        }

    }

    public static class ResAnim extends Resource {

        public ResAnim() {
            type=Resource.TYPE_ANIM;
        }

        public void create() {
        }

        public Object get() {
            return(null);
        }

    }

    public static class ResTexture extends Resource {

        public boolean model;
        public Texture texture;

        public ResTexture() {
            type = Resource.TYPE_TEXTURE;
        }

        /**
         * Stores model and leaves texture null.
         */
        public void create(boolean model) {
            try {
                this.texture = null;
                this.model = model;
            } catch(Exception e) {
                System.err.println("ResTextrue.create err : " + e.toString());
            }
        }

        public Object get() {
            return(texture);
        }

    }

}
