/*
 * Keeps one eagerly built instance for the whole process. A handler wrapping the Application is
 * set on it, and each later set replaces the earlier handler.
 */
package co.evterix.app.record.utils;

import android.app.Application;

/**
 * Holds the process-wide handler that localizes through the application's resources.
 */
public class LocalizedHelper {

    /**
     * Built at class load, so getInstance never returns null.
     */
    private static final LocalizedHelper sInstance = new LocalizedHelper();

    private AndroidLocalizedHandler mLocalizedHandler;

    public static LocalizedHelper getInstance() {
        return sInstance;
    }

    public void setLocalizedHandler(AndroidLocalizedHandler localizedHandler) {
        mLocalizedHandler = localizedHandler;
    }

    public static class AndroidLocalizedHandler {

        private final Application mApplication;

        public AndroidLocalizedHandler(Application application) {
            mApplication = application;
        }
    }
}
