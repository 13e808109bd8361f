/*
 * Formats a date as local-time text down to milliseconds.
 */
package co.evterix.app.record.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Gives e.g. "2024-05-01 08:30:15.042".
     */
    public static String format_yyyy_MM_dd_HH_mm_SSS(Date date) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }
}
