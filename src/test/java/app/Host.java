package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import bravinia.Bravinia;
import bravinia.TaskManager;
import bravinia.g2d.DrawManager;
import bravinia.g2d.Font;
import bravinia.g2d.Layer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import jp.co.fentanor.UchubijojoneGree.OSCanvas;
import jp.co.fentanor.UchubijojoneGree.UchubijojoneGreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, and the harness the tests share. It builds the activity, draws a frame through
 * the GL view every 20 ms of real time (the game times itself with System.currentTimeMillis),
 * taps at points of the 480x800 layout, and prints each change of screen (task class) and of the
 * text shown. The game's own console output is kept quiet.
 * <pre>mvn -B -q test -Dtest=Host -Dtouches="3500 240,400 1500"</pre>
 * Each token of touches is a tap at x,y, a drag x,y/x2,y2, or a number of milliseconds to let
 * pass.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    static final long FRAME_MS = 20;
    static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());

    Appli appli;
    OSCanvas canvas;
    private long last;
    private String shown = "";

    /** Starts the program as its host does: the activity, created, started and resumed. */
    static Host start() {
        Host h = new Host();
        // Media for Robolectric's player: any file plays for a second, and a call in the wrong
        // state reports an error as a device does instead of throwing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        UchubijojoneGreeActivity a = Robolectric.buildActivity(UchubijojoneGreeActivity.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        h.canvas = (OSCanvas) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        h.appli = (Appli) get(a, UchubijojoneGreeActivity.class, "m_Appli");
        return h;
    }

    /** Draws one frame, 20 ms after the last one. */
    void frame() {
        long wait = last + FRAME_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        last = System.currentTimeMillis();
        PrintStream out = System.out, err = System.err;
        System.setOut(QUIET);
        System.setErr(QUIET);
        try {
            canvas.requestRender();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String now = task().getClass().getSimpleName() + ": " + String.join(" / ", texts());
        if (!now.equals(shown)) System.out.println(shown = now);
    }

    /** Draws frames for ms of real time. */
    void run(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) frame();
    }

    /** Draws frames until done holds; false after ms. */
    boolean until(BooleanSupplier done, long ms) {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); frame()) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    /** Draws frames until the screen task is of class c; false after ms. */
    boolean waitFor(Class<?> c, long ms) {
        return until(() -> c.isInstance(task()), ms);
    }

    /** Draws frames until a shown text contains s; false after ms. */
    boolean waitText(String s, long ms) {
        return until(() -> font(s) != null, ms);
    }

    /** Presses at a point of the 480x800 layout for a few frames, then releases. */
    void tap(int x, int y) {
        drag(x, y, x, y);
    }

    /** Presses at x,y, moves to x2,y2 when they differ, then releases there. */
    void drag(int x, int y, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < 3; i++) frame();
        if (x != x2 || y != y2) {
            touch(MotionEvent.ACTION_MOVE, x2, y2);
            for (int i = 0; i < 3; i++) frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        for (int i = 0; i < 2; i++) frame();
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * appli.ScreenRate, y * appli.ScreenRate, 0));
    }

    /** The screen task: the newest task at level 1. */
    bravinia.Task task() {
        Vector<?>[] table = (Vector<?>[]) get(get(appli, Bravinia.class, "taskMgr"), TaskManager.class, "table");
        return (bravinia.Task) table[1].lastElement();
    }

    /** What the last frame drew, front last. */
    List<Layer> layers() {
        List<Layer> r = new ArrayList<>();
        for (Object o : (Vector<?>) get(get(appli, Bravinia.class, "drawMgr"), DrawManager.class, "renderBuf")) r.add((Layer) o);
        return r;
    }

    /** The text the last frame drew, in reading order. */
    List<String> texts() {
        List<Font> f = new ArrayList<>();
        for (Layer l : layers()) {
            if (l instanceof Font && !((Font) l).string.trim().isEmpty()) f.add((Font) l);
        }
        f.sort(Comparator.<Font>comparingInt(l -> l.posY).thenComparingInt(l -> l.posX));
        List<String> r = new ArrayList<>();
        for (Font l : f) r.add(l.string.trim());
        return r;
    }

    /** The first text shown that contains s, or null. */
    Font font(String s) {
        for (Layer l : layers()) {
            if (l instanceof Font && ((Font) l).string.contains(s)) return (Font) l;
        }
        return null;
    }

    static Object get(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The start: runs the program with the touches given in -Dtouches. */
    @Test
    public void host() {
        Host h = start();
        h.frame();
        for (String t : System.getProperty("touches", "4000").trim().split("\\s+")) {
            String[] p = t.split("[,/]");
            if (p.length == 1) h.run(Long.parseLong(t));
            else if (p.length == 2) h.tap(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
            else h.drag(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
        }
        h.run(500);
    }
}
