/*
 * Static helpers that vibrate the device through the Vibrator system service, either for a fixed
 * time or with an on/off pattern.
 */
package co.evterix.app.record;

import android.content.Context;
import android.os.Vibrator;

public class AlertManager {

    /**
     * 震动，毫秒为单位
     */
    public static void vibrate(Context activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public static void vibrate(Context activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeating restarts the pattern at index 1 rather than 0, so the leading delay plays only
        // once; -1 plays the pattern a single time.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static void vibrate(Context context) {
        // Android reads the pattern as wait, vibrate, wait, vibrate: a 100 ms pause, a 10 ms buzz,
        // a 100 ms pause, then a 1000 ms buzz, played once.
        vibrate(context, new long[] { 100, 10, 100, 1000 }, false);
    }
}
