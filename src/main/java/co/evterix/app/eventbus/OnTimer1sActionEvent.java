package co.evterix.app.eventbus;

/**
 * Posted by RunningService after each 1 s tick has been recorded while riding.
 */
public class OnTimer1sActionEvent {
}
