/*
 * Checked exception with a fixed message saying the riding screen was exited.
 */
package co.evterix.app.exception;

public class RunningFinisnException extends Exception {
	public RunningFinisnException() {
		super("骑行界面被退出");
	}
}
