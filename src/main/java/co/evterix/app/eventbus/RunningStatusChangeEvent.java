package co.evterix.app.eventbus;

/**
 * Posted after start, pause and resume; status as RecordManager.getStatus() gives it.
 */
public class RunningStatusChangeEvent {

    public final int status;

    public RunningStatusChangeEvent(int status) {
        this.status = status;
    }
}
