package co.evterix.app.record.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * Null is skipped; a failing close is logged.
     */
    public static void closeIO(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }
}
