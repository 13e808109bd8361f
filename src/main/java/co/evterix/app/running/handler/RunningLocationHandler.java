/*
 * Supplies the current position for a running session. start creates a JLocationManager and
 * registers this handler as its listener. Each onLocationChanged caches the chosen fix in
 * mCurrentLocation and stamps mLastSystemLocationTimeMillis, and isGPSStabilize reads that stamp
 * to rate the signal. When the Info's debug auto-run flag is set, incoming fixes are ignored and
 * both getters instead return MockData positions keyed by the RecordManager's second count.
 */
package co.evterix.app.running.handler;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.MockData;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.running.component.JLocationManager;

import com.amap.api.location.AMapLocation;

public class RunningLocationHandler extends RunningBaseHandler implements JLocationManager.JLocationListener {
    private Location mCurrentLocation;
    private JLocationManager mJLocationManager;
    private long mLastSystemLocationTimeMillis = 0;
    private MockData mMockData;

    public RunningLocationHandler(Context context, RecordManager recordManager) {
        super(context, recordManager);
        mMockData = new MockData(context);
    }

    public void start(Context context) {
        // A failure here is logged and swallowed. If the constructor itself throws,
        // mJLocationManager stays null and getLastAMapLocation returns null.
        try {
            mJLocationManager = new JLocationManager(context);
            mJLocationManager.requestLocationUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logger("openSportMode", "GPS开启失败", e);
        }
    }

    /**
     * Unlike getLastLocation, this asks the JLocationManager for its own last location rather than
     * using the fix cached by onLocationChanged.
     */
    public Location getLastAMapLocation() {
        if (isAutoRun()) {
            return mMockData.getLocation(getRecordManager().getSecond());
        }
        if (mJLocationManager != null) {
            return mJLocationManager.getLastLocation();
        }
        return null;
    }


    @Override
    public void onDestroy() {
        if (mJLocationManager != null) {
            mJLocationManager.onStop();
            mJLocationManager = null;
        }
    }

    public Location getLastLocation() {
        if (isAutoRun()) {
            return mMockData.getLocation(getRecordManager().getSecond());
        }
        return mCurrentLocation;
    }


    @Override
    public void onLocationChanged(final Location gpsLocation, final Location networkLocation) {
        if (!isAutoRun()) {
            Location locationFinal = null;
            if (gpsLocation != null) {
                mLastSystemLocationTimeMillis = System.currentTimeMillis();
                locationFinal = gpsLocation;
            }

            // A network fix is accepted only when its provider is GPS_PROVIDER, and it overrides
            // gpsLocation when both arrive in the same call. Either accepted fix refreshes the
            // timestamp that isGPSStabilize reads.
            if (networkLocation != null && networkLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                //需要标记
                getRecordManager().getInfo().setUseAMapLocation(2);
                mLastSystemLocationTimeMillis = System.currentTimeMillis();
                locationFinal = networkLocation;
            }

            if (locationFinal != null) {
                LogUtils.logger("\ncurrent location:" + locationFinal.getLatitude() + "," + locationFinal.getLongitude());
                mCurrentLocation = locationFinal;
                // The first accepted fix records the RecordManager's second count. Later fixes see
                // a positive value and skip this step, but if the stored count was 0 the next fix
                // records it again.
                if (getInfo().getStatisticsGpsFirstSucceedTime() <= 0) {
                    LogUtils.logger("首次定位成功");
                    getInfo().setStatisticsGpsFirstSucceedTime(getRecordManager().getSecond());
                }
            }
        }
    }


    /**
     * @return 定位精度等级，15秒内无定位返回-1
     */
    public int isGPSStabilize() {
        // Math.abs keeps the check working if the wall clock moves backwards. Because the
        // timestamp starts at 0, the result is -1 until the first accepted fix. Smaller numbers
        // mean tighter fixes: an accuracy of 10 m gives ceil(3.33) = 4, and 3 m gives 1.
        if (Math.abs(System.currentTimeMillis() - mLastSystemLocationTimeMillis) < 15 * 1000) {
            if (mCurrentLocation == null) {
                return 4;
            }
            //开启了定位 在 15秒内
            return (int) Math.ceil(mCurrentLocation.getAccuracy() / 3.0f);
        }
        return -1;
    }


    /**
     * @return 是否为debug模式，自动跑
     */
    private boolean isAutoRun() {
        return getRecordManager().getInfo().isDebugAutoRun();
    }

    public String getLastLocationInfo() {
        if (mCurrentLocation == null) {
            return "";
        }
        // The source label is chosen by type: an AMapLocation instance gets one label and any
        // other Location gets the system label. Accuracy is truncated to whole meters.
        return "定位来源:" + (mCurrentLocation instanceof AMapLocation ? "高德" : "系统") + ",精度:" + (int) mCurrentLocation.getAccuracy();
    }

}
