/*
 * Coordinates one record session: the shared RecordManager plus sensor, location, timer and
 * Bluetooth handlers, which all receive that same manager. The timer handler, given this object as
 * listener, calls onTimer1sAction on each tick. That call runs the auto-pause check and, only
 * while the status is STATUS_RUNNING, feeds heart rate, barometer altitude and the last fix into
 * the manager and posts update events. The onAutoPause and onAutoResume callbacks go through the
 * same pause and resume paths as a user action. Every start, pause and resume ends in
 * statusChange, which saves Info, flushes RunningStatisticsHelper and posts the new status.
 */
package co.evterix.app.record;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import co.evterix.app.eventbus.OnTimer1sActionEvent;
import co.evterix.app.eventbus.RunningStatusChangeEvent;
import co.evterix.app.eventbus.RunningUpdateNotifyEvent;
import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.utils.DistanceUtils;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.running.handler.RunningBluetoothHandler;
import co.evterix.app.running.handler.RunningLocationHandler;
import co.evterix.app.running.handler.RunningSensorHandler;
import co.evterix.app.running.handler.RunningTimerHandler;
import co.evterix.app.running.service.ServiceUtils;

import org.greenrobot.eventbus.EventBus;

public class RunningService implements RunningTimerHandler.TimerHandlerListener,
        RunningSensorHandler.RunningSensorHandlerListener {
    public static final String TAG = "骑行服务";
    /**
     * Set by getInstance and cleared by closeSportMode.
     */
    public static RunningService sInstance;
    private Context mContext;

    private Handler mHandler;

    // 互相持有的一些对象
    private RecordManager mRecordManager;
    private RunningSensorHandler mRunningSensorHandler;
    private RunningLocationHandler mRunningLocationHandler;
    private RunningTimerHandler mRunningTimerHandler;
    private RunningBluetoothHandler mRunningBluetoothHandler;

    private int mLowThanAutoPauseSpeedTimes;
    /**
     * Speed and fix from the last tick that checkPause accepted; a repeated position while
     * mLastSpeed is above 1.0 leaves both unchanged.
     */
    private double mLastSpeed;
    private Location mLastLocation;

    /**
     * @param context 用来传入记录器，发布服务
     */
    private RunningService(Context context) {
        mContext = context.getApplicationContext();

        // Must be set before the handlers are built, since getManager() just returns this field.
        mRecordManager = RecordManagerImpl.getManager(context);

        // 状态信息、进度记录器
        mRunningSensorHandler = new RunningSensorHandler(context, getManager(), this);
        mRunningLocationHandler = new RunningLocationHandler(context, getManager());
        mRunningTimerHandler = new RunningTimerHandler(context, getManager(), this);
        mRunningBluetoothHandler = new RunningBluetoothHandler(context, getManager());

        // If the manager already reports a started record, running or paused, the Android service
        // is started again at once.
        if (getManager().isStart()) {
            ServiceUtils.startRunningService(context);
        }

        // Location updates begin at creation, before any record, so a fix may already exist when
        // start() runs.
        mRunningLocationHandler.start(context);

        LogUtils.logger("骑行服务被创建");
    }

    public static RunningService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RunningService.class) {
                if (sInstance == null) {
                    // Only the first call's context is used.
                    sInstance = new RunningService(context);
                }
            }
        }
        return sInstance;
    }

    public RecordManager.Info getInfo() {
        return getManager().getInfo();
    }

    public int isGPSStabilize() {
        return mRunningLocationHandler.isGPSStabilize();
    }

    /**
     * 1秒区间
     */
    private void do1sTimerAction() {
        Location location = mRunningLocationHandler.getLastLocation();
        // Without a fix, nothing is fed to the manager this tick, not even heart rate or altitude,
        // and no OnTimer1sActionEvent is posted.
        if (location == null) {
            return;
        }

        getManager().onHeartRateChanged(mRunningBluetoothHandler.getCurrentHeartRate());

        // An altitude of exactly 0 is treated as no barometer reading.
        if (mRunningSensorHandler.getCurrentAltitude() != 0) {
            getManager().onBarometerChanged(mRunningSensorHandler.getCurrentAltitude());
        }

        // Degrees are scaled by a million and truncated, e.g. 12.3456789 becomes 12345678;
        // accuracy also loses its fraction.
        getManager().onLocationChanged(
                (int) (location.getLatitude() * 1E6),
                (int) (location.getLongitude() * 1E6),
                location.getAltitude(),
                (int) location.getAccuracy(),
                location.getSpeed()
        );

        EventBus.getDefault().post(new OnTimer1sActionEvent());
    }

    public void start() {
        Location location = mRunningLocationHandler.getLastLocation();

        // Test mode follows the debug auto-run setting before the record starts.
        getManager().setTestMode(getManager().getInfo().isDebugAutoRun());

        // With no fix yet, the record starts at zero coordinates; otherwise the fix is converted
        // as in do1sTimerAction.
        if (location == null) {
            getManager().start();
        } else {
            getManager().start(
                    (int) (location.getLatitude() * 1E6),
                    (int) (location.getLongitude() * 1E6),
                    location.getAltitude(),
                    (int) location.getAccuracy(),
                    location.getSpeed()
            );
        }

        // Status is saved and announced only after the manager has changed state, so listeners
        // read the new status.
        statusChange();
        mRunningSensorHandler.onRunningStart();
    }

    public void pause(boolean isAutoPausing, boolean auto) {
        LogUtils.logger(TAG, "暂停骑行" + " auto = " + auto);

        getManager().pause(auto);

        statusChange();

        mRunningSensorHandler.onRunningPause();
    }

    public void resume() {
        LogUtils.logger(TAG, "继续骑行");
        getManager().resume();

        statusChange();

        mRunningSensorHandler.onRunningResume();
    }

    public void stop(int stopAtMeter, int stopAtSecond) {
        LogUtils.logger(TAG, "结束骑行 stopAtMeter = " + stopAtMeter + " , stopAtSecond = " + stopAtSecond);

        getManager().stop(stopAtMeter, stopAtSecond);
        mRunningSensorHandler.onRunningStop();
    }


    private void statusChange() {
        getManager().saveRunningStatus();
        RunningStatisticsHelper.flush();
        EventBus.getDefault().post(new RunningStatusChangeEvent(getManager().getStatus()));
    }

    private Context getContext() {
        return mContext;
    }


    public RecordManager getManager() {
        return mRecordManager;
    }

    public static void closeSportMode(Context context) {
        if (sInstance != null) {
            sInstance.onDestroy();
            sInstance = null;
        }

        ServiceUtils.stopService(context);
    }

    public void onDestroy() {
        // 当前是骑行中或暂停,暂时不销毁
        if (getManager().isStart()) {
            return;
        }

        // Dropped so that getMainHandler builds a new one if asked later.
        mHandler = null;

        mRunningTimerHandler.onDestroy();
        mRunningLocationHandler.onDestroy();
        mRunningSensorHandler.onDestroy();
        mRunningBluetoothHandler.onDestroy();

        // Writes out any positions still buffered.
        RunningStatisticsHelper.flush();

        LogUtils.logger(TAG, "骑行服务被销毁");
    }

    // ************* 接口 重写部分
    @Override
    public void onAutoPause() {
        LogUtils.logger(TAG, "自动暂停-暂停");
        RunningService.this.pause(false, true);
    }

    @Override
    public void onAutoResume() {
        LogUtils.logger(TAG, "自动暂停-恢复");
        RunningService.this.resume();
    }

    private Handler getMainHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        return mHandler;
    }

    private void checkPause() {
        // Runs only with auto-pause on and outside debug auto-run; the first call just stores the
        // fix.
        if (!getInfo().isDebugAutoRun() && getInfo().isAutoPause()) {
            if (mLastLocation == null) {
                mLastLocation = mRunningLocationHandler.getLastLocation();
            } else {
                Location location = mRunningLocationHandler.getLastLocation();

                // A repeated position while the last recorded speed was above 1.0 is ignored,
                // leaving mLastLocation and mLastSpeed unchanged.
                if (mLastLocation.getLatitude() == location.getLatitude() && mLastLocation.getLongitude() == location.getLongitude() && mLastSpeed > 1.0d) {

                } else {
                    double distance = DistanceUtils.getDistance(mLastLocation.getLatitude(), mLastLocation.getLongitude(), location.getLatitude(), location.getLongitude());
                    // 2km/h 对应的每秒距离(米)
                    double speed = 0.556;
                    // Under 0.556 m since the last accepted fix reports -1 to the sensor handler,
                    // and anything else reports 1; e.g. 0.3 m gives -1 and 2 m gives 1.
                    if (distance < speed) {
                        mRunningSensorHandler.checkAutoPause(-1);
                    } else {
                        mRunningSensorHandler.checkAutoPause(1);
                    }

                    mLastSpeed = location.getSpeed();
                    mLastLocation = location;
                }
            }
        }
    }

    @Override
    public void onTimer1sAction(long second) {
        // Auto-pause is checked on every tick whatever the status, including while paused.
        checkPause();

        if (getManager().getStatus() == RecordManager.STATUS_RUNNING) {
            ServiceUtils.updateRecordLastActiveTime(mContext);

            do1sTimerAction();
            mRunningBluetoothHandler.check(second * 5);

            // The update event fires when second is 1, 11, 21 and so on, and the save below when
            // it is 1, 61, 121.
            if (second % 10 == 1) {
                EventBus.getDefault().post(new RunningUpdateNotifyEvent(second * 5));
            }

            if (second % 60 == 1) {
                getManager().saveRunningStatus();
            }
        }
    }

    public void checkHeartRate() {
        mRunningBluetoothHandler.checkHeartRate();
    }

    public int getCurrentHeartRate() {
        return mRunningBluetoothHandler.getCurrentHeartRate();
    }

    public Location getLastLocation() {
        return mRunningLocationHandler.getLastLocation();
    }
}
