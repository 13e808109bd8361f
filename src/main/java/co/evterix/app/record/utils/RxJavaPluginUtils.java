/*
 * Prints the throwable's stack trace to standard error and does nothing else.
 */
package co.evterix.app.record.utils;

public class RxJavaPluginUtils {
  public static void handleException(Throwable throwable) {
    throwable.printStackTrace();
  }
}
