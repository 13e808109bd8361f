/*
 * Wires application-wide helpers at construction. It builds a CacheManagerImpl with three
 * FileManagerImpl roots and publishes it as the shared instance, then installs an Android-backed
 * localization handler. CacheManagerImpl.getInstance returns the manager only after this
 * constructor has run.
 */
package co.evterix.app.helper;

import android.app.Application;

import co.evterix.app.record.utils.LocalizedHelper;

public class AppModule {

	private final Application mRunnerApp;
	private CacheManagerImpl mCacheManager;

	public AppModule(Application application) {
		mRunnerApp = application;

		initCacheManager(application);

		initLocalized(application);

	}

	private void initLocalized(Application application) {
		LocalizedHelper.getInstance().setLocalizedHandler(
				new LocalizedHelper.AndroidLocalizedHandler(application));
	}

	public void initCacheManager(final Application application) {
		String externalFilePath = application.getExternalFilesDir("") + "/edge-linked";
		String externalCachePath = application.getExternalCacheDir() + "/edge-linked";
		String filePath = application.getFilesDir().getAbsolutePath();
		mCacheManager = new CacheManagerImpl(application);
		mCacheManager.setFileManager(new FileManagerImpl(filePath));
		mCacheManager.setExternalFileManager(new FileManagerImpl(externalFilePath));
		mCacheManager
				.setExternalCacheFileManager(new FileManagerImpl(externalCachePath));

		// Publishing after all three file managers are set means a same-thread getInstance call
		// never sees a partly configured manager.
		CacheManagerImpl.setInstance(mCacheManager);
	}

}
