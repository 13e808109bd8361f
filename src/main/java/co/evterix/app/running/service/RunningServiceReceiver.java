/*
 * Handles any broadcast routed to it and logs the action when an intent is present. It starts the
 * running service only while the RecordManager reports a started session, so a wake-up with no
 * session does nothing further.
 */
package co.evterix.app.running.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.utils.LogUtils;

public class RunningServiceReceiver extends BroadcastReceiver {
    public RunningServiceReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            LogUtils.e("被唤醒", intent.getAction());
        } else {
            LogUtils.e("被唤醒");
        }
        if (RecordManagerImpl.getManager(context).isStart()) {
            ServiceUtils.startRunningService(context);
        }

    }
}
