/*
 * Starts the program and draws one frame so that the GL view builds its text strip, then draws "A"
 * and checks, through the shadow of the strip's canvas, that exactly one text was drawn and that
 * it was "A".
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;

import jp.co.fentanor.UchubijojoneGree.TextClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** The GL view's text strip, made when the first frame creates the surface. */
@RunWith(RobolectricTestRunner.class)
public class TextClassTest {

    @Test
    public void setStringDrawsOnlyTheGivenText() {
        Host h = Host.start();
        h.frame();
        h.canvas.text.setString(400, 0, "A");

        // mCanvas is a static field, so it is read with a null owner.
        ShadowCanvas drawn = shadowOf((Canvas) Host.get(null, TextClass.class, "mCanvas"));
        assertEquals(1, drawn.getTextHistoryCount());
        assertEquals("A", drawn.getDrawnTextEvent(0).text);
    }
}
