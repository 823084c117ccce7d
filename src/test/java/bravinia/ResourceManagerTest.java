/*
 * Tests ResourceManager against a fake GL10 built with Proxy and a real FileManager over the app's
 * assets. The fake hands out texture ids in order and records deletions, so the tests can check
 * that releasing a slot gives its texture back. They also check that a path that cannot be loaded
 * leaves a zero-width image instead of failing. Two tests cover a palette-changed image derived
 * from another slot: it must keep the cached base bytes unchanged, even after the cache is dropped
 * and reloaded.
 */
package bravinia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import bravinia.g2d.Graphics;
import bravinia.g2d.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    /** A 216x128 GIF with a 384-byte palette. */
    static final String BASE = "res/hai_s.gif";
    /** A 70-byte file: its bytes stand for the first palette entries. */
    static final String PALETTE = "res/mark_rch.gif";

    /**
     * Texture ids passed to glDeleteTextures, in call order.
     */
    private final List<Integer> deleted = new ArrayList<Integer>();
    /**
     * Last id handed out; the first glGenTextures call gets 1.
     */
    private int lastId;
    /** GL that hands out texture ids 1, 2, ... and keeps the ids it is asked to delete. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> {
                // Both GL calls take the id array as their second argument and use its first
                // element; every other GL method does nothing here.
                if (method.getName().equals("glGenTextures")) {
                    ((int[]) args[1])[0] = ++lastId;
                } else if (method.getName().equals("glDeleteTextures")) {
                    deleted.add(((int[]) args[1])[0]);
                }
                return null;
            });
    private final FileManager files = new FileManager(10, RuntimeEnvironment.getApplication());
    private final ResourceManager res = resources();

    /**
     * The Graphics and the manager get the same fake GL, so textures made through either are
     * numbered and recorded in one place.
     */
    private ResourceManager resources() {
        Graphics g = new Graphics();
        g.setGL(gl);
        ResourceManager res = new ResourceManager(4, g);
        res.setGL(gl);
        return res;
    }

    private int width(int slot) {
        return ((Image) res.get(slot).get()).getWidth();
    }

    @Test
    public void anImageFromBytesGivesBackItsTextureWhenReleased() {
        // Loads from bytes already read, rather than from a path, so the texture is made from that
        // buffer.
        res.loadImage(files, 0, files.load(BASE).get());
        int texture = ((Image) res.get(0).get()).textureId;

        res.release(files, 0);

        // Exactly one deletion, of the texture this slot received.
        assertEquals(Arrays.asList(texture), deleted);
    }

    @Test
    public void aMissingImageIsSkipped() {
        // Slot 1 still loads after the failed slot 0 and gets the GIF's 216-pixel width.
        res.loadImage(files, 0, "res/none.gif");
        res.loadImage(files, 1, BASE);

        assertEquals(0, width(0));
        assertEquals(216, width(1));
    }

    @Test
    public void aPaletteChangeLeavesTheBaseAsLoaded() {
        // Cloned so the cache can later be compared against the bytes as first read.
        byte[] base = files.load(BASE).get().clone();
        res.loadImage(files, 0, BASE);
        res.loadImageChangePalette(files, 1, 0, PALETTE);

        assertEquals(216, width(1));
        // The palette was applied to a copy, not to the cached base bytes.
        assertArrayEquals(base, files.load(BASE).get());

        // Slot 2 shares the base's path, so its release drops the cached base bytes.
        res.loadImage(files, 2, BASE);
        res.release(files, 2);
        res.release(files, 1);
        res.loadImageChangePalette(files, 1, 0, PALETTE);

        assertEquals(216, width(1));
        assertArrayEquals(base, files.load(BASE).get());
    }
}
