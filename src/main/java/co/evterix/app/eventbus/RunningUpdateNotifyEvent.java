package co.evterix.app.eventbus;

/**
 * Asks for a notification refresh while riding.
 */
public class RunningUpdateNotifyEvent {

    /** The ride's tick count times 5. */
    public final long on5sTimer;

    public RunningUpdateNotifyEvent(long on5sTimer) {
        this.on5sTimer = on5sTimer;
    }
}
