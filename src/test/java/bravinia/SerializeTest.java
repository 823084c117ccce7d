package bravinia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SerializeTest {

    @Test
    public void aShortTailMakesNoExtraRecord() {
        byte[] buffer = new byte[23];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) i;
        }
        // A CHAR and an INT make 5 bytes, so 23 bytes give 4 records and 3 bytes are left over.
        Serialize.Struct[] ret = Serialize.create(buffer, new int[] { Serialize.CHAR, Serialize.INT }, 0, 0);

        assertEquals(4, ret.length);
        assertEquals(15, ret[3].data[0]);
        assertEquals(0x13121110, ret[3].data[1]);
    }
}
