/*
 * Base type for a loaded resource: a type code from the TYPE_ constants, its asset path, its file
 * bytes, and get returning the built object.
 */
package bravinia;

public abstract class Resource {

    public static final int TYPE_UNKNOWN    = 0;
    public static final int TYPE_IMAGE      = 1;
    public static final int TYPE_FONT       = 2;
    public static final int TYPE_MODEL      = 3;
    public static final int TYPE_ANIM       = 4;
    public static final int TYPE_TEXTURE    = 5;
    public static final int TYPE_SOUND      = 6;
    public static final int TYPE_IMAGE2     = 7;

    public String path;
    public File file;
    public int type;

    public abstract Object get();

}
