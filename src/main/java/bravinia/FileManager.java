package bravinia;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class FileManager {


    /**
     * Cache of loaded assets, keyed by asset file name.
     */
    private Hashtable cache;

    private Context m_Context;


    public FileManager(int size, Context cont) {
        cache=new Hashtable(size);
        m_Context=cont;
    }

    private File loadStream(String filename) {
        File res = new File();
        int size = 0;
        InputStream is = null;
        AssetManager am = m_Context.getAssets();
        ByteArrayOutputStream os = null;

        try {
            is=am.open(filename);
            byte[] data;
            data = new byte[is.available()];

            try {
                os = new ByteArrayOutputStream();
                while ((size=is.read(data))>0) {
                    os.write(data,0,size);
                }
                res.create(os);
            } finally {
                os.close();
            }
            return res;

        } catch(IOException e) {
            // Any IOException gives null. The input stream is still closed in finally.
            System.out.println("Load Data Open Error: " + filename + " : " + e);

        } finally {
            if (is!=null) {
                try {
                    is.close();
                } catch (IOException e) {
                    System.out.println("Load Data Close Error: " + filename + " : " + e);
                }
            }
        }
        return null;
    }

    public File load(String fname) {
        File res;
        if (!cache.containsKey(fname)) {
            res=loadStream(fname);
            // Only files with data are cached. Empty or failed loads return null and are retried
            // on the next call.
            if (((res!=null)&&(res.hasData()))) {
                cache.put(fname,res);
            } else {
                res=null;
            }
        } else {
            res=(File)cache.get(fname);
        }
        return(res);
    }

    // copies the palette file into the base image data at offset 13
    public File loadChangePalette(String fnameBase, String fname) {
        File res;
        if (!cache.containsKey(fname)) {
            // The base file is read again if no longer cached under fnameBase.
            File base = load(fnameBase);
            res=loadStream(fname);
            if (((base!=null)&&(res!=null)&&(res.hasData()))) {
                byte[] data = base.get().clone();
                // Palette bytes overwrite a copy of the base data from offset 13, so the cached
                // base stays as loaded. res.create then copies the result into res.
                System.arraycopy(res.get(), 0, data, 13, res.getSize());
                res.create(data);
                cache.put(fname,res);
            } else {
                res=null;
            }
        } else {
            res=(File)cache.get(fname);
        }
        return(res);
    }

    public void release(String fname) {
        // A null name is ignored, since Hashtable rejects null keys.
        if (fname!=null) cache.remove(fname);
    }

    public void release() {
        cache.clear();
    }

    public File find(String fname) {
        return((File)cache.get(fname));
    }
}
