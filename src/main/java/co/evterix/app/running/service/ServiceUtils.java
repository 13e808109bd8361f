/*
 * Keeps the running-record service alive and restarts it after its process is killed.
 * startRunningService starts NewRunningService, as a foreground service unless a marker file set
 * by setNotSupportStartForegroundService says not to. startJoyrunSchedulerService adds a delayed
 * job and a wake-up alarm as keep-alive triggers, and stopService removes them along with the
 * service. On process start, runnerAppStartRunningService checks whether a record is running and,
 * if so, adds the downtime to the record and restarts the service. Downtime comes from the
 * timestamp that updateRecordLastActiveTime saves in the "record" preferences; the kill date goes
 * in the separate "Record" preferences.
 */
package co.evterix.app.running.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.utils.FileUtils;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.record.utils.RxJavaPluginUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 启动分为两个进程的service
 */
public class ServiceUtils {
    /**
     * Last saved active time for this process only; it starts at 0, so the first update call
     * always writes.
     */
    private static long recordLastActiveTime;
    /**
     * The same ID must be used to schedule and to cancel the job.
     */
    private final static int JOBID = 100;

    /**
     * Gets a PendingIntent with the same action and request code 0 as startServiceNotKill, so the
     * system returns the matching one and the alarm it armed is cancelled.
     */
    private static void cancelServiceNotKill(Context context) {
        Intent alarmIntent = new Intent("JOYRUN_ALARM_WAKE_LOCK_MAIN_SERVICE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static void startServiceNotKill(Context context) {
        Intent alarmIntent = new Intent("JOYRUN_ALARM_WAKE_LOCK_MAIN_SERVICE");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // A one-shot trigger 60 000 ms from now on the boot-relative clock; each call arms one
        // alarm, with no repeat.
        long triggerAtTime = SystemClock.elapsedRealtime() + 60 * 1000;
        if (null != am) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        }
    }

    /**
     * 后台启动JobSchedulerService作为保活进程
     */
    public static void startJoyrunSchedulerService(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(JOBID,
                    new ComponentName(context.getPackageName(), RunningDaemonJobSchedulerService.class.getName()));
            // The job may run no earlier than 60 000 ms after scheduling.
            builder.setMinimumLatency(1000 * 60);
            if (jobScheduler != null) jobScheduler.schedule(builder.build());

            //另外进行alarm启动唤醒
            startServiceNotKill(context);
        } catch (Exception e) {
            // Errors are reported through the plugin handler and not rethrown, so callers never
            // see them.
            RxJavaPluginUtils.handleException(e);
        }

    }

    public static void stopJoyrunSchedulerService(Context context) {
        try {
            JobScheduler tm =
                    (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            tm.cancel(JOBID);
            // Cancels the alarm too, undoing both triggers set by startJoyrunSchedulerService.
            cancelServiceNotKill(context);
        } catch (Exception e) {
            RxJavaPluginUtils.handleException(e);
        }
    }

    public static void startRunningService(Context context) {
        try {
            Intent service = new Intent(context, NewRunningService.class);
            // isStartForegroundService is true only on API 26 or later, so whenever that branch is
            // taken the inner version check also passes.
            if (isStartForegroundService(context)) {//是否支持startForeground
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(service);
                }
            } else {
                context.startService(service);
            }
        } catch (Exception e) {
            RxJavaPluginUtils.handleException(e);
        }
    }

    private static boolean isStartForegroundService(Context context) {
        // Only whether the file exists matters; its content is never read.
        File supportFile = new File(context.getFilesDir(), "NotSupportStartForegroundService2");
        if (supportFile.exists()) {
            LogUtils.logger("不支持StartForegroundService");
            return false;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }
    }

    /**
     * Writes the marker first, so the retry in startRunningService takes the plain startService
     * path.
     */
    public static void setNotSupportStartForegroundService(Context context) {
        File fileLog = new File(context.getFilesDir(), "NotSupportStartForegroundService2");
        FileUtils.writeString(fileLog.getAbsolutePath(), "1");
        RxJavaPluginUtils.handleException(new Exception("NotSupportStartForegroundService"));
        startRunningService(context);
    }

    public static void runnerAppStartRunningService(Context context, String runnerServiceProcessName) {
        try {
            //异常退出的情况，进行开启runservice
            if (isRunningStarted(context, runnerServiceProcessName)) {
                // The wake broadcast is sent whenever a record is running, before checking which
                // process this is.
                context.sendBroadcast(new Intent("JOYRUN_ALARM_WAKE_LOCK_MAIN_SERVICE"));
                //跑步服务进程开启，允许主进程和其他进程重启
                if (runnerServiceProcessName.equals("co.evterix.app")) {
                    // Example: last active at 10:00:00, now 10:05:00, gives 300 000 ms / 1000 =
                    // 300 s, which is over 180, so today is marked and 300 is added to the kill
                    // seconds. Math.abs keeps the value positive if the clock moved backwards.
                    // With no saved time the default 0 makes this the whole current epoch in
                    // seconds.
                    long killSecond = Math.abs(getRecordLastActiveTime(context) - System.currentTimeMillis()) / 1000;
                    if (killSecond > 180) //超过3分钟
                        setKillRunning(context, null);
                    RxJavaPluginUtils.handleException(new MainProcessStartException());
                    RecordManager recordManager = RecordManagerImpl.getManager(context);
                    recordManager.getInfo().setKillSecond(recordManager.getInfo().getKillSecond() + killSecond);
                    LogUtils.logger("ServiceUtils", "出现被杀死情况，启动服务ProcessName = " + runnerServiceProcessName +
                            ",被杀死" + killSecond + "秒");
                    startRunningService(context);
                } else if (!isRunningServiceLive(context, runnerServiceProcessName)) {
                    //主进程也被杀死了，需要重新启动主进程
                    LogUtils.logger("ServiceUtils", "出现被杀死情况，启动服务ProcessName = " + runnerServiceProcessName);
                    RxJavaPluginUtils.handleException(new OtherProcessStartException("出现被杀死情况，启动服务ProcessName = " + runnerServiceProcessName));
                    startRunningService(context);
                }
            }
        } catch (Exception e) {
            RxJavaPluginUtils.handleException(e);
        }
    }

    /**
     * A non-null date is stored as given; null stores today as yyyy-MM-dd, the format
     * isTodayKillRunning compares against.
     */
    public static void setKillRunning(Context context, String date) {
        SharedPreferences preferences = context.getSharedPreferences("Record",
                Context.MODE_PRIVATE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String current = format.format(new Date());
        if (date != null)
            preferences.edit().putString("MainProcessStartKill", date).apply();
        else preferences.edit().putString("MainProcessStartKill", current).apply();
    }

    public static void updateRecordLastActiveTime(Context context) {
        // Writes at most once every 30 s; for example, calls at 0 s, 20 s and 35 s save only at 0
        // s and 35 s.
        if (Math.abs(System.currentTimeMillis() - recordLastActiveTime) > 30 * 1000) {
            //现在的时间距离上次更新时间超过30秒
            recordLastActiveTime = System.currentTimeMillis();
            context.getSharedPreferences("record", Context.MODE_PRIVATE)
                    .edit().putLong("RecordLastActiveTime", recordLastActiveTime).apply();
        }
    }

    /**
     * Returns 0 if no time has been saved yet.
     */
    public static long getRecordLastActiveTime(Context context) {
        return context.getSharedPreferences("record", Context.MODE_PRIVATE)
                .getLong("RecordLastActiveTime", 0);
    }

    /**
     * False when nothing is stored, since the formatted date never equals null.
     */
    public static boolean isTodayKillRunning(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Record",
                Context.MODE_PRIVATE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String current = format.format(new Date());
        String killRunning = preferences.getString("MainProcessStartKill", null);
        return (current.equals(killRunning));
    }

    public static boolean isRunningStarted(Context context, String runnerServiceProcessName) {
        // Uses contains, so names with a suffix after "co.evterix.app" also pass; callers use
        // equals to tell the main process apart.
        if (runnerServiceProcessName.contains("co.evterix.app")
                && RecordManagerImpl.getManager(context).isStart()) {
            return true;
        }
        return false;
    }

    public static boolean isRunningServiceLive(Context context, String runnerServiceProcessName) {
        // The main process counts as live without asking ActivityManager.
        if (runnerServiceProcessName.equals("co.evterix.app"))
            return true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
            if (appProcess.processName.equals("co.evterix.app")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marker types, only created and passed to the exception handler to report which kind of
     * restart happened.
     */
    private static class MainProcessStartException extends Exception {
    }

    private static class OtherProcessStartException extends Exception {
        OtherProcessStartException(String message) {
            super(message);
        }
    }

    /**
     * Stops the service, then cancels the job and the alarm so they cannot start it again.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, NewRunningService.class));
        stopJoyrunSchedulerService(context);
        LogUtils.logger("ServiceUtils","停止服务");
    }

}
