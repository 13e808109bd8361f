/*
 * Binds every method of RecordManagerNative to a native implementation through JNI. The Java class
 * has no fields or logic of its own, and all run state lives on the native side. The native
 * library has to be loaded into the process before the first call; calling any method earlier
 * throws UnsatisfiedLinkError.
 */
package co.evterix.app.jni;

import android.content.Context;

public class RecordManagerNativeImpl implements RecordManagerNative {
    @Override
    public native int verification(Context context);
    @Override
    public native void init(String backupDir1, String backupDir2);
    @Override
    public native void onLocationChanged(int lat, int lng, double altitude, int accuracy, double speed);
    /** 海拔 */
    @Override
    public native void onBarometerChanged(double alt);
    /** 心率 */
    @Override
    public native void onHeartRateChanged(int heartRate);

    @Override
    public native int[][] getKmNodes();

    @Override
    public native int getSecond();
    /** 海拔 */
    @Override
    public native double[] getAltitudes();
    /** 心率 */
    @Override
    public native int[] getHeartRates();
    /** 米 */
    @Override
    public native int getMeter();

    @Override
    public native float getCurrentSpeed();

    /** 返回暂停的信息 */
    @Override
    public native int[][] getPauses();

    /**
     * Returns one of the RecordManager STATUS_* codes, as the interface documents.
     */
    @Override
    public native int getStatus();



    @Override
    public native void startStorage();
    @Override
    public native int[][] getLatLngs(int fromIndex);
    @Override
    public native int[][] getLatLngsFull();
    @Override
    public native String getLoggerString();

    @Override
    public native String getBackupString();
    @Override
    public native void setLogLevel(int level);

    @Override
    public native int getRealStartTime();

    @Override
    public native void pause(boolean auto);

    @Override
    public native void putParameter(String key, String value);

    @Override
    public native void reset();

    @Override
    public native void resume();

    @Override
    public native float getMaxSpeed();

    @Override
    public native String getRunid();

    @Override
    public native String getParameter(String key);
    @Override
    public native void setRemoteConfig(String config);

    @Override
    public native void setTestMode(boolean testMode);
    /**
     * The run id and the first location fix arrive in a single call, matching the
     * RecordManager.start overload that takes only the five location values.
     */
    @Override
    public native void start(String runid, int lat, int lng, double altitude, int accuracy, double speed);

    @Override
    public native void stop(int goalMeter, int goalSecond);

}
