/*
 * Foreground service that keeps a running session going in the background. onCreate posts the
 * ongoing notification, registers for EventBus updates and takes a partial wake lock. When the
 * Info asks for it, onCreate also starts RunningDaemonMusicControl. Each RunningUpdateNotifyEvent
 * then refreshes the notification. onDestroy checks whether the RecordManager still reports a
 * started session: if not, it tears everything down; otherwise it saves state and restarts the
 * service. The static running flag shows whether an instance is between onCreate and onDestroy.
 */
package co.evterix.app.running.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import co.evterix.app.eventbus.RunningUpdateNotifyEvent;
import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.RunningService;
import co.evterix.app.record.RunningStatisticsHelper;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.record.utils.RxJavaPluginUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRunningService extends Service {
    private static final String TAG = "NewRunningService";
    private RunningDaemonMusicControl mRunningDaemonMusicControl;
    private RunningNotification mRunningNotification;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logger(TAG, "onCreate");
        mRunningNotification = new RunningNotification(this);
        EventBus.getDefault().register(this);
        wakeLockAcquire();
        if (getInfo().isKeepAliveMusic()) {
            mRunningDaemonMusicControl = new RunningDaemonMusicControl(this);
        }
        RunningService.getInstance(getApplication());
        // updateNotify also calls startForeground through RunningNotification, so the service
        // becomes foreground at this point.
        updateNotify();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceUtils.startJoyrunSchedulerService(this);
        {
            //补偿方案,通知未创建时重新创建
            if (mRunningNotification == null) {
                mRunningNotification = new RunningNotification(this);
                updateNotify();
            }
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.logger("被解绑");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // A session that is no longer started needs nothing kept alive, so the foreground
        // notification, the scheduler service and the wake lock are all removed.
        if (!getManager().isStart()) {
            mRunningNotification.cancel(this);
            ServiceUtils.stopJoyrunSchedulerService(this);
            releaseWakeLock();
        } else {
            //复活,重新启动
            getInfo().setKillBySystemSecond(getManager().getSecond());
            getManager().saveRunningStatusSync();
            RunningStatisticsHelper.flush();
            ServiceUtils.startRunningService(this);
            // A second startRunningService call follows two seconds later on a plain thread. An
            // interrupt during the sleep is printed, and the call still happens.
            new Thread(() -> {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ServiceUtils.startRunningService(getContext());
            }
            ).start();

            RxJavaPluginUtils.handleException(new Exception("被杀死,自己复活"));
            // The restarted service acquires a wake lock of its own.
            releaseWakeLock();
        }

        LogUtils.logger(TAG, "onDestroy");
        // These steps run in both branches.
        EventBus.getDefault().unregister(this);
        if (mRunningDaemonMusicControl != null) {
            mRunningDaemonMusicControl.stop();
        }
        mRunningNotification.cancel(this);
        super.onDestroy();
        running = false;
    }


    private class MyBinder extends Binder {
        NewRunningService getService() {
            return NewRunningService.this;
        }
    }


    private void wakeLockAcquire() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RunWakelockTag:run");
                // The timeout is 60*60*1000*48 ms, which is 172,800,000 ms or 48 hours. The
                // trailing L makes the last multiplication a long. If newWakeLock throws, wakeLock
                // stays null and releaseWakeLock skips it.
                wakeLock.acquire(60 * 60 * 1000 * 48L);
            }
        } catch (Exception e) {
            RxJavaPluginUtils.handleException(e);
        }
    }

    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                // Turning off reference counting lets a single release drop the lock no matter how
                // many acquires came before it.
                wakeLock.setReferenceCounted(false);
                wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
            }
        } catch (Exception e) {
            RxJavaPluginUtils.handleException(e);
        }
    }


    public RecordManager.Info getInfo() {
        return getManager().getInfo();
    }


    /**
     * Not cached: every call asks RecordManagerImpl.getManager(this).
     */
    RecordManagerImpl getManager() {
        return RecordManagerImpl.getManager(this);
    }

    private void updateNotify() {
        // Pushes the current meter, second and speed values, which reposts the notification and
        // calls startForeground again.
        mRunningNotification.notify(this, getManager().getMeter(), getManager().getSecond(), getManager().getCurrentSpeed());
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRunningUpdateNotifyEvent(RunningUpdateNotifyEvent runningUpdateNotifyEvent) {
        if (mRunningNotification.isAndroidQAlert()) {
            // For example, on5sTimer values 0, 12 and 24 update the notification, while 1 to 11
            // skip. The handler runs on a background thread, as set by the subscription's
            // ThreadMode.
            if (runningUpdateNotifyEvent.on5sTimer % 12 == 0) { //1分钟更新一下左上角
                updateNotify();
            }
        } else {
            updateNotify();
        }

    }

    /**
     * Static so other code can read it without binding. It is set true at the end of onCreate and
     * false at the end of onDestroy.
     */
    public static boolean running;


    private Context getContext() {
        return this;
    }


}
