// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): a cloud service that can't
// run here. It only records its set-up calls, and sends nothing anywhere.
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final List<String[]> preInits = new ArrayList<>();
    private static final List<Object[]> inits = new ArrayList<>();

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appkey, String channel) {
        preInits.add(new String[]{appkey, channel});
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        inits.add(new Object[]{appkey, channel, deviceType, pushSecret});
    }

    // Host part: what the app set up, for the run to read.

    /** Each preInit call as {appkey, channel}, oldest first. */
    public static List<String[]> getPreInits() {
        return preInits;
    }

    /** Each init call as {appkey, channel, deviceType, pushSecret}, oldest first. */
    public static List<Object[]> getInits() {
        return inits;
    }

    public static void reset() {
        preInits.clear();
        inits.clear();
    }
}
