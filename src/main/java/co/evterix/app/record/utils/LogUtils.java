/*
 * Routes log lines of five priorities to two optional sinks: android.util.Log, which stays on once
 * turned on, and a single listener with a minimum priority. Every public method funnels into
 * println, which formats the line for Log and filters it for the listener. The settings live in
 * static fields shared by all callers.
 */
package co.evterix.app.record.utils;

import android.util.Log;

/**
 * Lines print to android.util.Log once asAndroidLog() is called, and go to the listener when their
 * priority is at or above the listener's level. logger(...) lines carry LOGGER (10), above every
 * android.util.Log priority, so a listener set at 10 receives only the logger(...) lines.
 */
public class LogUtils {

    public static final int LOGGER = 10;

    private static final String TAG = "LogUtils";

    private static boolean sAndroidLog;
    private static OnLogPrintlnListener sOnLogPrintlnListener;
    private static int sListenerLevel;

    public interface OnLogPrintlnListener {
        void println(int priority, String module, String tag, String msg, Throwable throwable);
    }

    public static void asAndroidLog() {
        sAndroidLog = true;
    }

    /**
     * Replaces any earlier listener, and a null listener turns delivery off. With level Log.ERROR
     * (6), e(...) lines reach the listener, i(...) (4) and d(...) (3) lines do not, and
     * logger(...) (10) lines do.
     */
    public static void setOnLogPrintlnListener(OnLogPrintlnListener listener, int level) {
        sOnLogPrintlnListener = listener;
        sListenerLevel = level;
    }

    public static void logger(String msg) {
        println(LOGGER, null, msg, null);
    }

    public static void logger(String tag, String msg) {
        println(LOGGER, tag, msg, null);
    }

    public static void logger(String tag, boolean value) {
        println(LOGGER, tag, String.valueOf(value), null);
    }

    public static void logger(String tag, String msg, Throwable tr) {
        println(LOGGER, tag, msg, tr);
    }

    public static void logger(Throwable tr) {
        println(LOGGER, null, null, tr);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void i(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void i(int value) {
        println(Log.INFO, null, String.valueOf(value), null);
    }

    public static void e(Throwable tr) {
        println(Log.ERROR, null, null, tr);
    }

    public static void e(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        if (sAndroidLog) {
            // A throwable-only call such as e(tr) prints its stack trace after an empty message.
            String text = msg == null ? "" : msg;
            if (tr != null) {
                text += "\n" + getStackTraceString(tr);
            }
            // android.util.Log has no priority above ASSERT: logger lines print as INFO.
            Log.println(priority == LOGGER ? Log.INFO : priority, tag == null ? TAG : tag, text);
        }

        // Read once so the null check and the call use the same listener even if another thread
        // replaces it.
        OnLogPrintlnListener listener = sOnLogPrintlnListener;
        if (listener != null && priority >= sListenerLevel) {
            // The listener gets the raw message and throwable, unformatted, and the module is
            // always passed as null. An unset tag stays null here instead of becoming TAG.
            listener.println(priority, null, tag, msg, tr);
        }
    }
}
