/*
 * Runs a repeating CountTimer from construction and passes a running count to
 * TimerHandlerListener.onTimer1sAction on each tick. onDestroy stops the timer and clears
 * isOpenSportMode. A tick that still arrives after that stops the timer again instead of counting.
 */
package co.evterix.app.running.handler;

import android.content.Context;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.running.component.CountTimer;

public class RunningTimerHandler extends RunningBaseHandler {
    private TimerHandlerListener mTimerHandlerListener;
    private CountTimer mCountTimer;
    private long mOneTimer = 0;
    private boolean isOpenSportMode = true;

    public RunningTimerHandler(Context context, RecordManager recordManager, TimerHandlerListener timerHandlerListener) {
        super(context, recordManager);
        mTimerHandlerListener = timerHandlerListener;
        mCountTimer = new CountTimer(new Runnable() {
            @Override
            public void run() {
                if (!isOpenSportMode) {
                    if (mCountTimer != null) {
                        mCountTimer.stopTimer();
                    }
                    return;
                }
                // The count is incremented before the callback, so the first call gets 1 and the
                // second gets 2. The count is never reset.
                mOneTimer++;
                if (mTimerHandlerListener != null) {
                    mTimerHandlerListener.onTimer1sAction(mOneTimer);
                }
            }
        }, 1000);
        mCountTimer.startTimer();
    }


    @Override
    public void onDestroy() {
        mCountTimer.stopTimer();
        isOpenSportMode = false;
    }


    public interface TimerHandlerListener {
        void onTimer1sAction(long interTimer);
    }
}
