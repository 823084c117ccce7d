/*
 * Holds one byte buffer, filled either from a stream's bytes or from a copy of a given array.
 */
package bravinia;

import java.io.ByteArrayOutputStream;

public class File {

    private byte[] buf;
    public File() {}


    public void create(ByteArrayOutputStream stream) {
        buf = null;
        buf = stream.toByteArray();
    }
    /**
     * Copies data, so later changes to the caller's array do not reach buf.
     */
    public void create(byte[] data) {
        int len = data.length;
        buf = null;
        buf = new byte[len];
        System.arraycopy(data,0,buf,0,len);
    }

    public byte[] get() {
        return(buf);
    }

    public int getSize() {
        return(buf.length);
    }

    // true when the buffer holds data
    public boolean hasData() {
        return (buf!=null)&&(buf.length!=0);
    }

}
