/*
 * Stand-in for the platform SDK's Base64 codec: a stream that writes standard Base64 with no
 * line breaks. Full 3-byte groups go out at once; the padded tail on flush() and close().
 */
package jp.talveren.android.sdk.core.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class Base64 {

    public static class OutputStream extends FilterOutputStream {
        private final byte[] mGroup = new byte[3];
        private int mCount;

        public OutputStream(java.io.OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            mGroup[mCount++] = (byte) b;
            if (mCount == 3) {
                out.write(java.util.Base64.getEncoder().encode(mGroup));
                mCount = 0;
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            while (len > 0 && mCount > 0) {
                write(b[off++]);
                len--;
            }
            int whole = len - len % 3;
            if (whole > 0) {
                out.write(java.util.Base64.getEncoder().encode(Arrays.copyOfRange(b, off, off + whole)));
            }
            for (int i = off + whole; i < off + len; i++) {
                write(b[i]);
            }
        }

        /** Writes the pending 1-2 bytes, padded, then flushes. close() comes through here. */
        @Override
        public void flush() throws IOException {
            if (mCount > 0) {
                out.write(java.util.Base64.getEncoder().encode(Arrays.copyOf(mGroup, mCount)));
                mCount = 0;
            }
            out.flush();
        }
    }
}
