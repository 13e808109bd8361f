/*
 * Base for the running-session handlers: it keeps the Context and RecordManager given at
 * construction and exposes them, along with the RecordManager's Info, to subclasses. Each subclass
 * must implement onDestroy. The four onRunning lifecycle hooks do nothing unless a subclass
 * overrides them.
 */
package co.evterix.app.running.handler;

import android.content.Context;

import co.evterix.app.jni.RecordManager;

public abstract class RunningBaseHandler {
    private Context context;
    private RecordManager recordManager;

    public RunningBaseHandler(Context context, RecordManager recordManager) {
        this.context = context;
        this.recordManager = recordManager;
    }

    public Context getContext() {
        return context;
    }

    public RecordManager getRecordManager() {
        return recordManager;
    }

    public RecordManager.Info getInfo() {
        return recordManager.getInfo();
    }

    public abstract void onDestroy();

    public void onRunningPause() {
    }

    public void onRunningResume() {
    }

    public void onRunningStart() {

    }

    public void onRunningStop() {

    }
}
