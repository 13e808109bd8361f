/*
 * Starts Umeng push in two steps around privacy consent: preInit, which collects no device data,
 * then init, which registers the device. preInit stores testService, and both steps read the key
 * and channel from it, with init also reading the secret. So init uses test or production values
 * by whatever preInit last set, and production ones if preInit never ran. isMainProcess lets
 * callers limit this work to the process named after the package.
 */
package com.pelronex.cycling.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.pelronex.cycling.AppConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 友盟推送初始化
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    private static final String CHANNEL = "Umeng";

    private static final String CHANNEL_TEST = "test";

    /**
     * Chosen by preInit and kept for init: the test service uses the test key, secret and channel.
     */
    private static boolean testService;

    /**
     * 预初始化，不采集设备信息，用户同意隐私政策前即可调用
     */
    public static void preInit(Context context, boolean testService) {
        // Set before the next line, since getAppKey and getChannel read it.
        PushHelper.testService = testService;
        UMConfigure.preInit(context, getAppKey(), getChannel());
    }

    /**
     * 正式初始化并注册推送，用户同意隐私政策后调用
     */
    public static void init(Context context) {
        UMConfigure.init(context, getAppKey(), getChannel(), UMConfigure.DEVICE_TYPE_PHONE, getSecret());
        // The registration result is only logged; the device token is not kept anywhere here.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "register success, deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "register failure: " + errCode + " " + errDesc);
            }
        });
    }

    /**
     * True when this process carries the package name, i.e. is not a service's own process.
     */
    public static boolean isMainProcess(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // A process whose name adds a ':'-suffix to the package name gives false.
                return context.getPackageName().equals(info.processName);
            }
        }
        // Reached when no running process entry has this pid.
        return false;
    }

    private static String getAppKey() {
        return testService ? AppConfig.UMENG_KEY_TEST : AppConfig.UMENG_KEY;
    }

    private static String getSecret() {
        return testService ? AppConfig.UMENG_SECRET_TEST : AppConfig.UMENG_SECRET;
    }

    private static String getChannel() {
        return testService ? CHANNEL_TEST : CHANNEL;
    }
}
