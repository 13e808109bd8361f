/*
 * Checks and requests the two location permissions and tells whether the app is exempt from
 * battery optimization. checkGPSPermissions asks only when isGPSPermission finds one of the pair
 * missing, and the answer comes back to the activity's onRequestPermissionsResult under
 * REQUEST_GPS_PERMISSIONS.
 */
package com.pelronex.cycling.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.ActivityCompat;

/**
 * 权限检查
 */
public class PermissionsUtils {

    public static final int REQUEST_GPS_PERMISSIONS = 2001;

    private static final String[] GPS_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 缺少定位权限时申请
     */
    public static void checkGPSPermissions(Activity activity) {
        if (!isGPSPermission(activity)) {
            // Asks for the whole pair even when one of them is already granted.
            ActivityCompat.requestPermissions(activity, GPS_PERMISSIONS, REQUEST_GPS_PERMISSIONS);
        }
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    public static boolean isGPSPermission(Activity activity) {
        for (String permission : GPS_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否已忽略电池优化
     */
    public static boolean hasSettingsBatteryWhiteList(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Below Android M there is no battery optimization, so the check passes there; the
        // short-circuit keeps isIgnoringBatteryOptimizations, added in API 23, from running on
        // older systems.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
