/*
 * Defines the run-recording contract on top of the native tracker interface. It adds the status
 * codes that getStatus() reports, start overloads, goal and track accessors and status-saving
 * calls. It also nests Info, a Serializable holder for per-run settings and progress flags.
 * Callers read settings such as goals, track, heart-rate strap and lock-screen choice from
 * getInfo(), while Info.reset() clears only the progress markers between runs.
 */
package co.evterix.app.jni;

import java.io.Serializable;

public interface RecordManager extends RecordManagerNative {

    /**
     * getStatus() in RecordManagerNative is documented to return one of these four codes, so
     * compare its result against these names rather than raw numbers.
     */
    int STATUS_STOP = 0;//停止状态
    int STATUS_RUNNING = 1;//跑步状态
    int STATUS_PAUSE = 2; //手动暂停状态
    int STATUS_AUTO_PAUSE = 3; //自动暂停状态

    void start();

    /**
     * Takes the same five location values as RecordManagerNative.start, with latitude and
     * longitude as ints like onLocationChanged, but without that call's runid argument.
     */
    void start(int lat, int lng, double altitude, int accuracy, double speed);

    void resetRecord();

    int getGoalMeter();

    int getGoalSecond();

    int getCoupon();

    String getRunInfoSettingsString();

    int getTrackId();

    Info getInfo();

    @Override
    int[][] getPauses();

    boolean isRunning();

    boolean isRunningPause();

    boolean isStart();

    /**
     * Same as getPauses: re-declared with an identical signature from RecordManagerNative.
     */
    @Override
    void pause(boolean auto);

    void saveRunningStatus();

    void saveRunningStatusSync();


    /**
     * Implements Serializable, so it fits MyPreferences.putObject(String, Serializable), which
     * stores it as fastjson text. fastjson maps such a class through its getters and setters, so a
     * new field needs both accessors to survive that round trip.
     */
    class Info implements Serializable {
        /**
         * autoPause starts off, while openLockScreen and keepAliveMusic start on; reset() touches
         * none of them, so they carry over from one run to the next.
         */
        private boolean autoPause = false;
        private boolean debugAutoRun;
        private boolean openLockScreen = true;//是否开启锁屏
        /**
         * goalDaka, goalMeter, goalSecond, trackId, coupon and the track and callback strings are
         * also left alone by reset(), so a new run keeps the previous values until the caller sets
         * them again.
         */
        private int goalDaka; //目标
        private int goalMeter;
        private int goalSecond;
        private int trackId;
        private String turnSpeed; // 语音播报速度间隔 0 表示无语音播报
        private int coupon; //优惠券ID
        private String trackName; //线路名
        private String callback; //启动跑步的回调页面
        private long lastActiveTimeMillis;//最后一次活跃时间 毫秒

        private String heartRateDeviceAddress; // 连接的心率背带地址
        private String heartRateDeviceName; //连接的心率背带 名字

        private boolean goalFinishHalf;// 播报半程提醒
        private boolean goalFinish;//播报完成提醒

        /** 添点失败次数 */
        private int addDotError;
        /** 系统杀掉后台时的时间点（最一开始被杀掉的时间点）单位秒 */
        private int killBySystemSecond;
        /**
         * Unlike killBySystemSecond, this is overwritten on every setKillSecond call; reset()
         * zeroes both.
         */
        private long killSecond;
        private boolean keepAliveMusic = true; //保活音乐
        /** 是否使用高德地图点位 **/
        private int useAMapLocation;

        /** 记录，最一开始是否统计过gps信号成功 */
        private int statisticsGpsFirstSucceedTime = -1;

        /**
         * Clears only per-run progress: the GPS statistic marker, both goal announcements,
         * last-activity time, both kill timestamps and useAMapLocation; addDotError is not
         * cleared. statisticsGpsFirstSucceedTime goes to 0 here, whereas a newly built Info starts
         * it at -1.
         */
        public void reset() {
            statisticsGpsFirstSucceedTime = 0;
            goalFinishHalf = false;
            goalFinish = false;
            lastActiveTimeMillis = 0;

            killBySystemSecond = 0;
            killSecond = 0;

            useAMapLocation = 0;//强制不用
        }

        public String getHeartRateDeviceAddress() {
            return heartRateDeviceAddress;
        }

        public void setHeartRateDeviceAddress(String heartRateDeviceAddress) {
            this.heartRateDeviceAddress = heartRateDeviceAddress;
        }

        public String getHeartRateDeviceName() {
            return heartRateDeviceName;
        }

        public void setHeartRateDeviceName(String heartRateDeviceName) {
            this.heartRateDeviceName = heartRateDeviceName;
        }

        public int getGoalMeter() {
            return goalMeter;
        }

        public long getLastActiveTimeMillis() {
            return lastActiveTimeMillis;
        }

        public void setLastActiveTimeMillis(long lastActiveTimeMillis) {
            this.lastActiveTimeMillis = lastActiveTimeMillis;
        }

        public void setGoalMeter(int goalMeter) {
            this.goalMeter = goalMeter;
        }

        public int getCoupon() {
            return coupon;
        }

        public int getTrackId() {
            return trackId;
        }

        public String getTrackName() {
            return trackName;
        }

        public void setTrackName(String trackName) {
            this.trackName = trackName;
        }

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        public String getTurnSpeed() {
            return turnSpeed;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }

        public void setTrackId(int trackId) {
            this.trackId = trackId;
        }

        public void setTurnSpeed(String turnSpeed) {
            this.turnSpeed = turnSpeed;
        }

        public int getGoalSecond() {
            return goalSecond;
        }

        public void setGoalSecond(int goalSecond) {
            this.goalSecond = goalSecond;
        }

        public int getGoalDaka() {
            return goalDaka;
        }

        public void setGoalDaka(int goalDaka) {
            this.goalDaka = goalDaka;
        }

        public boolean isAutoPause() {
            return autoPause;
        }

        public void setAutoPause(boolean autoPause) {
            this.autoPause = autoPause;
        }

        public void setDebugAutoRun(boolean debugAutoRun) {
            this.debugAutoRun = debugAutoRun;
        }

        public boolean isDebugAutoRun() {
            return debugAutoRun;
        }

        public void setOpenLockScreen(boolean openLockScreen) {
            this.openLockScreen = openLockScreen;
        }

        public boolean isOpenLockScreen() {
            return openLockScreen;
        }

        public int getStatisticsGpsFirstSucceedTime() {
            return statisticsGpsFirstSucceedTime;
        }

        public void setStatisticsGpsFirstSucceedTime(int statisticsGpsFirstSucceedTime) {
            this.statisticsGpsFirstSucceedTime = statisticsGpsFirstSucceedTime;
        }

        public void setGoalFinishHalf(boolean goalFinishHalf) {
            this.goalFinishHalf = goalFinishHalf;
        }

        public boolean isGoalFinishHalf() {
            return goalFinishHalf;
        }

        public void setGoalFinish(boolean goalFinish) {
            this.goalFinish = goalFinish;
        }

        public boolean isGoalFinish() {
            return goalFinish;
        }

        public void setAddDotError(int addDotError) {
            this.addDotError = addDotError;
        }

        public int getAddDotError() {
            return addDotError;
        }

        /**
         * Keeps only the first nonzero value until reset(): set(120) then set(300) leaves 120.
         * Calling set(0) while the field is still 0 leaves it at 0, so the next nonzero call is
         * still recorded.
         */
        public void setKillBySystemSecond(int killBySystemSecond) {
            /* 被系统杀后台，最一开始的时间点，不会被覆盖 */
            if (this.killBySystemSecond != 0) return;

            this.killBySystemSecond = killBySystemSecond;
        }

        public int getKillBySystemSecond() {
            return killBySystemSecond;
        }

        public void setKillSecond(long killSecond) {
            this.killSecond = killSecond;
        }

        public long getKillSecond() {
            return killSecond;
        }

        /**
         * Stored as given, but reset() forces it back to 0.
         */
        public void setUseAMapLocation(int useAMapLocation) {
            this.useAMapLocation = useAMapLocation;
        }

        public int getUseAMapLocation() {
            return useAMapLocation;
        }

        public boolean isKeepAliveMusic() {
            return keepAliveMusic;
        }

        public void setKeepAliveMusic(boolean keepAliveMusic) {
            this.keepAliveMusic = keepAliveMusic;
        }
    }
}
