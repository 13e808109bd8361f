/*
 * A facade over the record manager and the running service. init stores one process-wide instance
 * built from the application context. Every call looks up RecordManagerImpl.getManager or
 * RunningService.getInstance again rather than keeping a reference. Record data, goals and track
 * info are read from and written to the record manager or its info object. Control actions (start,
 * pause, resume, stop) and live data (heart rate, GPS state, last location) go through the
 * service. init must run before getInstance; until then getInstance returns null.
 */
package com.pelronex.cycling.record;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.RunningService;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.record.utils.RxJavaPluginUtils;

public class RecordManagerHandler {

    /**
     * Assigned only in init; a later init replaces it.
     */
    private static RecordManagerHandler sRecordManagerHandler ;

    private Context mContext;

    public static void init(Context context){
        sRecordManagerHandler = new RecordManagerHandler(context.getApplicationContext());
    }

    public static RecordManagerHandler getInstance(){
        return sRecordManagerHandler;
    }

    public RecordManagerHandler(Context context){
        // The application context is kept even when an Activity is passed, so the handler holds no
        // reference to the Activity.
        mContext = context.getApplicationContext();
    }

    public RunningService getService(){
        // Nothing is cached; each call resolves the service again with the stored application
        // context.
        return RunningService.getInstance(mContext);
    }

    public void checkToStartService(Activity activity){
        // Only when a record has started is RunningService.getInstance called with the activity;
        // the returned service is discarded, so the call is made only for its effect.
        if( getRecordManager().isStart() ){
            RunningService.getInstance(activity);
        }
    }

    public RecordManager getRecordManager(){
        return RecordManagerImpl.getManager(mContext);
    }

    public int getStatus(){
        return getRecordManager().getStatus();
    }

    public int getSecond(){
        return getRecordManager().getSecond();
    }

    public int getMeter(Activity activity){
        // The service is looked up first when a record is active, then the same value as
        // getMeter() is returned.
        checkToStartService(activity);
        return getMeter();
    }

    public int getMeter(){
        return getRecordManager().getMeter();
    }

    public float getCurrentSpeed() {
        return getRecordManager().getCurrentSpeed();
    }

    public float getMaxSpeed() {
        return getRecordManager().getMaxSpeed();
    }

    public boolean isRunning(){
        // True only for STATUS_RUNNING, while isStart is true for every status except STATUS_STOP.
        return getStatus() == RecordManager.STATUS_RUNNING;
    }

    public boolean isStart(){
        return getStatus() != RecordManager.STATUS_STOP;
    }

    public int getGoalSecond() {
        return getRecordManager().getGoalSecond();
    }

    public int getGoalDistance() {
        return getRecordManager().getInfo().getGoalMeter();
    }

    public int getCoupon() {
        return getRecordManager().getInfo().getCoupon();
    }

    public int getTrackId() {
        return getRecordManager().getInfo().getTrackId();
    }

    public String getTrackName() {
        return  getRecordManager().getInfo().getTrackName();
    }

    public  String getTurnSpeed(){
        return  getRecordManager().getInfo().getTurnSpeed();
    }

    public void setCoupon(int coupon){
         getRecordManager().getInfo().setCoupon(coupon);
    }

    public void setTrackId(int trackId){
         getRecordManager().getInfo().setTrackId(trackId);
    }

    public void setTrackName(String trackName){
         getRecordManager().getInfo().setTrackName(trackName);
    }

    public void setCallback(String callback){
        getRecordManager().getInfo().setCallback(callback);
    }
    public String getCallback(){
        return getRecordManager().getInfo().getCallback();
    }

    public void setTurnSpeed(String turnSpeed){
        getRecordManager().getInfo().setTurnSpeed(turnSpeed);
    }

    public int getGoalDaka() {
        return getRecordManager().getInfo().getGoalDaka();
    }

    public boolean isGoalMode() {
        // Only the distance and time goals are checked; the daka goal does not enter into this
        // test.
        return getGoalDistance() != 0 || getGoalSecond() != 0;
    }

    public void start() {
        getService().start();

    }

    public void saveRunningStatus(){
        getRecordManager().saveRunningStatus();
    }

    public void pause(boolean isEvent) {
        // isEvent is passed on unchanged, and false is always passed as the second argument.
        getService().pause(isEvent, false);
    }

    public void resume() {
        getService().resume();
    }

    public void stop(int stopAtMeter, int stopAtSecond) {
        getService().stop(stopAtMeter, stopAtSecond);
    }


    public void openSportMode(){
        // The service is resolved on a new thread, so the caller does not wait for it. Any
        // exception is handed to RxJavaPluginUtils.handleException instead of propagating.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getService();
                } catch (Exception e) {
                    RxJavaPluginUtils.handleException( e );
                }
            }
        }).start();
    }
    public void closeSportMode(Context context){
        // Sport mode is closed only when the status is STATUS_STOP; with a record in progress this
        // does nothing.
        if( ! isStart() ){
            RunningService.closeSportMode( context );
        }
    }

    /**
     * 暂停时分段
     */
    public int[][] getPauses() {
        return getRecordManager().getPauses();
    }

    public int[][] getLatLngs(int fromIndex) {
        // fromIndex is passed through unchanged; RunInfoMapper calls this with 0 only to test
        // whether any points exist.
        return getRecordManager().getLatLngs(fromIndex);
    }

    public void reset() {
        getRecordManager().resetRecord();
    }

    public void setHeartRateDevice(String name,String address) {
        // Name and address are stored before checkHeartRate runs, so the check sees the new
        // device.
        getRecordManager().getInfo().setHeartRateDeviceName(name);
        getRecordManager().getInfo().setHeartRateDeviceAddress(address);

        getService().checkHeartRate();
    }

    public int getCurrentHeartRate(){
        return getService().getCurrentHeartRate();
    }

    public void setGoalMode(int meter, int goalSecond){
        // Sets distance and time together but leaves the daka goal as it was, unlike the
        // single-goal setters below.
        getRecordManager().getInfo().setGoalMeter(meter);
        getRecordManager().getInfo().setGoalSecond( goalSecond);
    }

    public void setGoalMeter(int meter ){
        // Each single-goal setter zeroes the other two goals; e.g. setGoalMeter(5000) leaves meter
        // 5000, daka 0, second 0.
        getRecordManager().getInfo().setGoalMeter(meter);
        getRecordManager().getInfo().setGoalDaka( 0);
        getRecordManager().getInfo().setGoalSecond(0);
    }

    public void setGoalDaka(int daka ){
        getRecordManager().getInfo().setGoalMeter( 0);
        getRecordManager().getInfo().setGoalDaka( daka);
        getRecordManager().getInfo().setGoalSecond(0);
    }

    public void setGoalSecond(int second ){
        getRecordManager().getInfo().setGoalMeter(0);
        getRecordManager().getInfo().setGoalDaka( 0);
        getRecordManager().getInfo().setGoalSecond(second);
    }

    public void clearGoal() {
        getRecordManager().getInfo().setGoalMeter(0);
        getRecordManager().getInfo().setGoalDaka( 0);
        getRecordManager().getInfo().setGoalSecond(0);
    }

    public int isGPSStabilize() {
        return getService().isGPSStabilize();
    }

    public Location getLastLocation() {
        return getService().getLastLocation();
    }

    public void setAutoPause(boolean autoPauseFlag) {

        // The flag is logged before it is stored on the info object.
        LogUtils.logger("setAutoPause",autoPauseFlag);
        getRecordManager().getInfo().setAutoPause(autoPauseFlag);
    }
}
