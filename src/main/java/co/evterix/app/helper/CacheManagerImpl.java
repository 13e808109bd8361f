/*
 * Serves named preference stores and the three FileManager roots its creator sets. Stores live in
 * a static map keyed by name, created once and lazily, with MODE_PRIVATE and the Context from the
 * latest constructor call. The map and context are shared by all instances. getInstance returns
 * null until setInstance has been called.
 */
package co.evterix.app.helper;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManagerImpl implements CacheManager {

	private static CacheManagerImpl instance;
	private FileManager mExternalFileManager;
	private FileManager mExternalCacheFileManager;
	private FileManager mFileManager;

	private static Map<String, MyPreferencesImpl> sMySharedPreferencesList = new ConcurrentHashMap<>();

	/**
	 * Static even though the constructor sets it, so each new instance replaces the context used
	 * for stores created afterwards.
	 */
	private static Context mContext;

	public CacheManagerImpl(Context applicationContext) {
		mContext = applicationContext;
	}

	public static void setInstance(CacheManagerImpl instance) {
		CacheManagerImpl.instance = instance;
	}

	public static CacheManagerImpl getInstance() {
		return instance;
	}
	
	@Override
	public MyPreferences getPreferences() {
		return get("Default");
	}

	@Override
	public MyPreferences getPersonalPreferences() {
		return get("TODO-TODO");
	}

	@Override
	public MyPreferences getSettingsPreferences() {
		return get("Settings");
	}

	public static MyPreferencesImpl get(String spName) {
		return get(spName, Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked lookup. The unsynchronized read serves the common hit, and the second read
	 * inside the lock stops two threads that both missed from each building a store for the same
	 * name. The mode takes effect only when a name is first seen.
	 */
	private static MyPreferencesImpl get(String name, int mode) {
		MyPreferencesImpl myPreferences = sMySharedPreferencesList.get(name);
		if (myPreferences == null) {
			synchronized (sMySharedPreferencesList) {
				myPreferences = sMySharedPreferencesList.get(name);
				if (myPreferences == null) {
					myPreferences = new MyPreferencesImpl(mContext, name, mode);
					sMySharedPreferencesList.put(name, myPreferences);
				}
			}
		}
		return myPreferences;
	}

	@Override
	public FileManager getExternalFileManager() {
		return mExternalFileManager;
	}

	@Override
	public FileManager getFileManager() {
		return mFileManager;
	}

	public void setExternalFileManager(FileManager externalFileManager) {
		this.mExternalFileManager = externalFileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.mFileManager = fileManager;
	}

	@Override
	public FileManager getExternalCacheFileManager() {
		return mExternalCacheFileManager;
	}

	public void setExternalCacheFileManager(
			FileManager externalCacheFileManager) {
		this.mExternalCacheFileManager = externalCacheFileManager;
	}

	
}
