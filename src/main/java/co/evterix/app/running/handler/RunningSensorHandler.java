/*
 * Tracks altitude and decides automatic pause and resume for a running session. The constructor
 * starts an AltitudeSensor, whose callback stores the offset-free altitude in mCurrentAltitude.
 * checkAutoPause takes a direction flag from the caller. When the Info's auto-pause setting is on,
 * it calls the listener's onAutoPause or onAutoResume depending on the RecordManager's status.
 * onDestroy stops the sensor.
 */
package co.evterix.app.running.handler;

import android.content.Context;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.running.component.AltitudeSensor;

public class RunningSensorHandler extends RunningBaseHandler {
    /**
     * Holds 0 until the sensor delivers its first reading.
     */
    private float mCurrentAltitude;
    private RunningSensorHandlerListener mRunningSensorHandlerListener;
    private AltitudeSensor mAltitudeSensor;
    private int lastHandPauseMeter = 0; // 上次恢复运动时的米数

    public RunningSensorHandler(Context context, RecordManager recordManager, RunningSensorHandlerListener listener) {
        super(context, recordManager);
        mAltitudeSensor = new AltitudeSensor(context);
        mAltitudeSensor.setAltitudeSensorListener(new AltitudeSensor.AltitudeSensorListener() {
            @Override
            public void onAltitudeChanged(float altitude, float altitudeWithoutOffset) {
                mCurrentAltitude = altitudeWithoutOffset;
            }
        });
        mRunningSensorHandlerListener = listener;
        mAltitudeSensor.start();
    }

    @Override
    public void onDestroy() {
        mAltitudeSensor.stop();
    }


    public float getCurrentAltitude() {
        return mCurrentAltitude;
    }


    /**
     * A value of -1 pauses only from STATUS_RUNNING, and 1 resumes only from STATUS_AUTO_PAUSE.
     * Any other value, or a status that does not match, does nothing, so a repeated -1 while
     * already auto-paused fires no second callback.
     */
    public void checkAutoPause(int is_ascend) {
        if (getInfo().isAutoPause()) {

            if (is_ascend == -1 && getRecordManager().getStatus() == RecordManager.STATUS_RUNNING) {
                //需要自动暂停
                if (mRunningSensorHandlerListener != null) {
                    mRunningSensorHandlerListener.onAutoPause();
                }
                LogUtils.logger("自动暂停骑行");
            } else if (is_ascend == 1) {
                //需要自动恢复
                if (getRecordManager().getStatus() == RecordManager.STATUS_AUTO_PAUSE) {
                    //如果是自动暂停的时候，才执行自动恢复
                    if (mRunningSensorHandlerListener != null) {
                        mRunningSensorHandlerListener.onAutoResume();
                    }
                    LogUtils.logger("自动恢复骑行");
                    lastHandPauseMeter = 0;
                }

            }

        }
    }

    @Override
    public void onRunningResume() {
        // Records the RecordManager's meter count at each resume. An automatic resume resets it to
        // 0.
        lastHandPauseMeter = getRecordManager().getMeter();
    }


    /**
     * Receives the pause and resume decisions. The handler itself never changes the
     * RecordManager's status.
     */
    public interface RunningSensorHandlerListener {
        void onAutoPause();

        void onAutoResume();
    }

}
