package co.evterix.app.running.component;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import co.evterix.app.record.RunningStatisticsHelper;
import co.evterix.app.record.utils.LogUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Two location sources side by side: GPS fixes from the system LocationManager and fixes from
 * AMap's location client. Each fix goes to the listener on its own, the other argument null.
 */
public class JLocationManager {
    private static final String TAG = "JLocationManager";
    private Context mContext;
    private LocationManager mLocationManager;
    private AMapLocationClient mAMapLocationClient;
    private JLocationListener mListener;
    private Location mLastLocation;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;
            RunningStatisticsHelper.addLocationList(location);
            if (mListener != null) {
                mListener.onLocationChanged(location, null);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final AMapLocationListener mAMapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A failed request still calls back, with an error code and no position.
            if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                return;
            }
            mLastLocation = location;
            RunningStatisticsHelper.addSecondLocationList(location);
            if (mListener != null) {
                mListener.onLocationChanged(null, location);
            }
        }
    };

    public JLocationManager(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Without location permission the system source stays silent; AMap is still started, and
     * reports only errors then.
     */
    public void requestLocationUpdates(JLocationListener listener) {
        mListener = listener;
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mGpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            LogUtils.e(TAG, "no location permission: " + e.getMessage());
        }

        try {
            // The client refuses to be built before privacy consent; no map view may have set it yet.
            AMapLocationClient.updatePrivacyShow(mContext, true, true);
            AMapLocationClient.updatePrivacyAgree(mContext, true);
            mAMapLocationClient = new AMapLocationClient(mContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(1000);
            option.setNeedAddress(false);
            mAMapLocationClient.setLocationOption(option);
            mAMapLocationClient.setLocationListener(mAMapListener);
            mAMapLocationClient.startLocation();
        } catch (Exception e) {
            LogUtils.e(TAG, "AMap location failed: " + e.getMessage());
        }
    }

    /**
     * The newest fix from either source, null before the first.
     */
    public Location getLastLocation() {
        return mLastLocation;
    }

    public void onStop() {
        mListener = null;
        mLocationManager.removeUpdates(mGpsListener);
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
            mAMapLocationClient = null;
        }
    }

    public interface JLocationListener {
        void onLocationChanged(Location gpsLocation, Location networkLocation);
    }
}
