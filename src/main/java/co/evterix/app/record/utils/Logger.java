/*
 * Collects formatted log lines in a shared static buffer and appends them to one file, writing at
 * most once every two minutes unless flush is called directly. init must run first to set the
 * file; until then flush keeps the buffer but writes nothing. When init finds the file larger than
 * the limit, a pool thread trims it to the latter half of its lines while isBlock holds flushes
 * back. log builds a timestamped line and hands it to write, which buffers it and decides whether
 * to flush.
 */
package co.evterix.app.record.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.util.Date;

/**
 * 写log日志 -
 */
public class Logger {

    private static final String TAG_TYPE_DEBUG = "DEBUG";
    private static final String TAG_TYPE_INFO = "INFO";
    private static final String TAG_TYPE_ERROR = "ERROR";
    private static final String TAG_TYPE_LOGGER = "LOGGER";

    /**
     * Target file set by init; while it is null, flush returns early and leaves the buffered text
     * in place.
     */
    private static File logFile;
    /**
     * Time of the last flush attempt; starting at 0 makes the very first write flush at once.
     */
    private static long sLastSaveTimeMillis;

    /**
     * 日志超过1M，清理日志内容
     */
    private static int mMaxFileSize = 1000000;
    /**
     * Pending text not yet on disk, shared by all instances; write and flush touch it while
     * holding the instance lock.
     */
    private static StringBuilder stringBuilder = new StringBuilder();

    public static Logger mDefault;

    /**
     * Set while smartClear rewrites the file, so flush skips appending and keeps the buffer for a
     * later attempt.
     */
    public static boolean isBlock = false;

    public static void init(String path, int maxFSize) {
        logFile = new File(path);
        File file = logFile.getParentFile();
        // Creates missing parent directories so later appends can open the file.
        if (!file.exists()) {
            file.mkdirs();
        }

        mMaxFileSize = maxFSize;
        final File tmpFile = new File(path);
        // Trimming runs only for an existing regular file over the limit: with maxFSize 1000000, a
        // 1.2 MB file is trimmed and a 0.9 MB file is left alone.
        if (tmpFile.exists() && tmpFile.isFile() && tmpFile.length() > mMaxFileSize) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    isBlock = true;
                    smartClear(tmpFile);
                    isBlock = false;
                }
            });
        }
    }

    public static String getLogFilePath() {
        return logFile.getAbsolutePath();
    }

    /**
     * Keeps the second half of the file's lines and overwrites the file with them. A first pass
     * counts the lines, and a second copies every line after the midpoint, each ending in '\n'.
     */
    public static void smartClear(File f) {
        LogUtils.i("智能清理 start：" + f.length());
        FileReader fileReader = null;
        FileWriter fw = null;
        LineNumberReader reader = null;
        BufferedWriter writer = null;
        StringBuilder ret = new StringBuilder();

        try {
            if (f.isFile() && f.exists()) {
                fileReader = new FileReader(f);
                reader = new LineNumberReader(new FileReader(f));
                // Skipping up to the file length reads through to the end, so getLineNumber gives
                // the count of line terminators seen.
                reader.skip(f.length());
                int lines = reader.getLineNumber();
                LogUtils.i(lines);
                lines = lines / 2;
                IOUtil.closeIO(reader);

                reader = new LineNumberReader(new FileReader(f));
                int cur = 0;//计算当前行
                String line;//记录读取的每一行
                while ((line = reader.readLine()) != null) {
                    cur++;//每循环一次，就把当前行加1，并判断是否大于要过滤的行数，大于就输出
                    if (cur > lines) {
                        ret.append(line).append('\n');
                    }
                }

                IOUtil.closeIO(reader);
                IOUtil.closeIO(fileReader);
                // FileWriter without append truncates the file before the kept text is written.
                fw = new FileWriter(f);
                writer = new BufferedWriter(fw);
                writer.write(ret.toString());
                fw.flush();
                IOUtil.closeIO(writer);
            } else {
                LogUtils.i("找不到指定的文件");
            }
        } catch (Exception e) {
            LogUtils.i("读取文件内容出错");
            LogUtils.e(e);
        } finally {
            IOUtil.closeIO(fileReader);
            IOUtil.closeIO(fw);
            IOUtil.closeIO(reader);
            IOUtil.closeIO(writer);
        }

        LogUtils.i("智能清理 end：" + f.length());
    }

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized Logger getLogger() {
        if (mDefault == null) {
            mDefault = new Logger();
        }
        return mDefault;
    }

    private static String getNowDateFormatString() {
        Date date = new Date();
        return DateUtils.format_yyyy_MM_dd_HH_mm_SSS(date);
    }

    private static String getTagType(int priority) {
        switch (priority) {
            case Log.ERROR:
                return TAG_TYPE_ERROR;
            case Log.DEBUG:
                return TAG_TYPE_DEBUG;
            case Log.INFO:
                return TAG_TYPE_INFO;
            default:
                return TAG_TYPE_LOGGER;

        }
    }

    /**
     * Builds "timestamp tag message", with an optional stack trace after a newline. A null msg
     * becomes empty, and an empty tag adds no prefix.
     */
    public void log(int priority, String module, String tag, String msg, Throwable tr) {
        if (null == msg) {
            msg = "";
        }

        if (null != tr) {
            msg += "\n";
            msg += LogUtils.getStackTraceString(tr);
        }

        if (!TextUtils.isEmpty(tag)) {
            msg = tag + " " + msg;
        }

        msg = getNowDateFormatString() + " " + msg;

        write(msg);
    }

    public synchronized void write(String msg) {
        try {
            stringBuilder.append(msg).append('\n');
            // 120000 ms: within two minutes of the last flush the line stays buffered. Otherwise,
            // or if appending throws, control falls through to flush.
            if (System.currentTimeMillis() - sLastSaveTimeMillis < 1000 * 60 * 2) {
                return;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        flush();
    }

    public synchronized void flush() {
        // The timestamp is reset even when nothing is written, so a blocked or uninitialised flush
        // still delays the next automatic one by two minutes.
        sLastSaveTimeMillis = System.currentTimeMillis();
        if (stringBuilder.length() == 0) {
            return;
        }

        FileOutputStream fos = null;
        try {
            if (logFile == null) {
                return;
            }

            if (isBlock) {
                return;
            }

            // Opens the file in append mode; the bytes use the platform default charset.
            fos = new FileOutputStream(logFile, true);
            fos.write(stringBuilder.toString().getBytes());
            // The buffer is replaced only after a successful write, so a failed write keeps the
            // text for the next flush.
            stringBuilder = new StringBuilder();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IOUtil.closeIO(fos);
        }
    }
}
