package co.evterix.app.running.component;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a task every period on the main looper. Ticks are scheduled from the start time, so a slow
 * task does not make the timer drift.
 */
public class CountTimer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTask;
    private final long mPeriodMillis;
    private long mNextTime;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTask.run();
            // The task may have stopped the timer.
            if (mRunning) {
                schedule();
            }
        }
    };

    public CountTimer(Runnable task, long periodMillis) {
        mTask = task;
        mPeriodMillis = periodMillis;
    }

    public void startTimer() {
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mNextTime = SystemClock.uptimeMillis();
        schedule();
    }

    public void stopTimer() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void schedule() {
        mNextTime += mPeriodMillis;
        mHandler.postAtTime(mTick, mNextTime);
    }
}
