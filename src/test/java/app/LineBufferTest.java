/*
 * Splits text at \r, \r\n and \n into lines read by index through GetLineCount and GetLine; \r\n
 * counts as one break, and Init with new text drops the old lines, an empty text leaving none.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The line split that every text file of the game goes through. */
public class LineBufferTest {

    static List<String> lines(LineBuffer b) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < b.GetLineCount(); i++) r.add(b.GetLine(i));
        return r;
    }

    @Test
    public void eachLineBreakFormEndsALineAndNewTextReplacesTheOld() {
        LineBuffer b = new LineBuffer("ab\rcd\r\nef\ngh");
        assertEquals(List.of("ab", "cd", "ef", "gh"), lines(b));
        b.Init("");
        assertEquals(List.of(), lines(b));
    }
}
