package co.evterix.app.helper;

/**
 * Three named preference stores, plus file managers rooted at three storage folders.
 */
public interface CacheManager {

	/**保存默认的偏好设置**/
	public MyPreferences getPreferences();

	/**保存个人偏好**/
	public MyPreferences getPersonalPreferences();

	/**保存通用的偏好设置**/
	MyPreferences getSettingsPreferences();
	
	/**外部存储上 app 的私有文件夹**/
	public FileManager getExternalFileManager();

	/**app 目录下私有文件夹**/
	public FileManager getFileManager();

	/**外部存储上 app 的私有缓存文件夹**/
	public FileManager getExternalCacheFileManager();
}
