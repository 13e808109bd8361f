package co.evterix.app.jni;

import android.content.Context;

/**
 * Calls served by the native library. Time is in seconds and distance in meters where the comments
 * say so.
 */
public interface RecordManagerNative {

    /** 校验so文件 */
    int verification(Context context);
    //初始化
    void init(String backupDir1, String backupDir2);
    /**
     * onLocationChanged
     *
     * @param lat （int）
     * @param lng （int）
     * @param altitude （double）
     * @param accuracy （int）
     * @param speed （double）
     * **/
    void onLocationChanged(int lat, int lng, double altitude, int accuracy, double speed);
    //海拔
    void onBarometerChanged(double alt);
    //心率
    void onHeartRateChanged(int heartRate);
    //公里节点
    int[][] getKmNodes();
    //秒
    int getSecond();
    //海拔
    double[] getAltitudes();

    //心率
    int[] getHeartRates();
    //米
    int getMeter();
    //当前速度
    float getCurrentSpeed();
    //返回暂停的信息
    int[][] getPauses();
    /** 返回状态，取值见 RecordManager 的 STATUS_* */
    int getStatus();
    //跑步ID
    String getRunid();

    void startStorage();
    //原始坐标
    int[][] getLatLngs(int fromIndex);

    int[][] getLatLngsFull();
    /**
     * 得到日志信息
     *
     * @return String
     * **/
    String getLoggerString();

    String getBackupString();

    /**设置日志等级**/
    void setLogLevel(int level);

    int getRealStartTime();

    /** 暂停 */
    void pause(boolean auto);

    /** 往so中放置参数 */
    void putParameter(String key, String value);

    void reset();

    void resume();

    float getMaxSpeed();
    /** 从字符串方式获取so中的参数 */
    String getParameter(String key);

    /**设置远程配置**/
    void setRemoteConfig(String config);

    void setTestMode(boolean testMode);

    /**启动跑步**/
    void start(String runid, int lat, int lng, double altitude, int accuracy, double speed);

    /**结束跑步 goalMeter，goalSecond**/
    void stop(int goalMeter, int goalSecond);
}
