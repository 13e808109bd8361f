/*
 * Binds and unbinds an alias of a given type on this device's Umeng push registration through
 * PushAgent. The outcome arrives later in the callback and is only logged, so callers never learn
 * whether it worked.
 */
package com.pelronex.cycling.utils;

import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * 推送别名
 */
public class PushUtils {

    private static final String TAG = "PushUtils";

    public static void addAlias(Context context, String alias, String type) {
        PushAgent.getInstance(context).addAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i(TAG, "addAlias " + alias + ": " + isSuccess + " " + message);
            }
        });
    }

    public static void removeAlias(Context context, String alias, String type) {
        PushAgent.getInstance(context).deleteAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i(TAG, "deleteAlias " + alias + ": " + isSuccess + " " + message);
            }
        });
    }
}
