/*
 * Reads app assets and writes files as UTF-8 text. IO failures are logged through LogUtils instead
 * of thrown, and streams are closed through IOUtil on both success and failure.
 */
package co.evterix.app.record.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Reads an asset as UTF-8 text. Errors are logged and give null.
     */
    public static String readAssest(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream, and each pass copies just the len bytes it
            // filled.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An empty asset gives an empty string, not null.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        } finally {
            IOUtil.closeIO(in);
        }
    }

    /**
     * Replaces the file's content with the text in UTF-8. Errors are logged.
     */
    public static void writeString(String path, String text) {
        FileOutputStream out = null;
        try {
            // Opening truncates an existing file and creates a missing one; a missing parent
            // directory fails and is only logged.
            out = new FileOutputStream(path);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            IOUtil.closeIO(out);
        }
    }
}
