/*
 * Buffers position fixes as text records in two static StringBuilders and writes them out through
 * RecordBackupManager. addLocationList keeps every fix, while addSecondLocationList drops a fix at
 * the same latitude and longitude as the last one it kept. flush writes both buffers, to
 * appendLatLng and appendLatLng2, and starts them afresh.
 */
package co.evterix.app.record;

import android.location.Location;

import co.evterix.app.record.utils.LogUtils;

public class RunningStatisticsHelper {
    /**
     * Last fix kept by addSecondLocationList, used only for its duplicate check.
     */
    private static Location lastAMapLocation;

    public static final String START_RUNNING_SERVICE_MAIN_PROCESS = "START_RUNNING_SERVICE_MAIN_PROCESS";
    public static final String START_RUNNING_SERVICE_OTHER_PROCESS = "START_RUNNING_SERVICE_OTHER_PROCESS";
    public static final String RUNNING_SERVICE_RESTART = "RUNNING_SERVICE_RESTART";

    private static StringBuilder stringBuilder = new StringBuilder();
    private static StringBuilder secondLocationBuilder = new StringBuilder();

    public static void addLocationList(Location location) {
        if (location == null) {
            return;
        }

        addLocation(stringBuilder, location);
    }

    /**
     * Each fix becomes [millis,lat,lng,altitude,accuracy,speed,provider] plus a trailing comma.
     * Lat and lng are degrees times a million and the other values are truncated to int. Provider
     * is 1 for gps, 2 for lbs and 0 otherwise, and the time is when the fix is added.
     */
    private static void addLocation(StringBuilder stringBuilder, Location location) {
        long time = System.currentTimeMillis();
        int lat = (int) (location.getLatitude() * 1E6);
        int lng = (int) (location.getLongitude() * 1E6);
        int altitude = (int) location.getAltitude();
        int acc = (int) location.getAccuracy();
        int speed = (int) (location.getSpeed());
        int provide = 0;
        if ("gps".equals(location.getProvider())) {
            provide = 1;
        } else if ("lbs".equals(location.getProvider())) {
            provide = 2;
        }

        stringBuilder.append('[')
                .append(time)
                .append(',')
                .append(lat)
                .append(',')
                .append(lng)
                .append(',')
                .append(altitude)
                .append(',')
                .append(acc)
                .append(',')
                .append(speed)
                .append(',')
                .append(provide)
                .append(']')
                .append(',');

        // Checks the buffer just written, but flush empties both; because the check follows the
        // append, a chunk can run one record past 500 characters.
        if (stringBuilder.length() > 500) {
            flush();
        }
    }

    public static void flush() {
        RecordBackupManager.appendLatLng(stringBuilder.toString());

        stringBuilder = new StringBuilder();

        RecordBackupManager.appendLatLng2(secondLocationBuilder.toString());

        secondLocationBuilder = new StringBuilder();

        LogUtils.e("RunningStatisticsHelper", "flush");
    }

    public static void addSecondLocationList(Location location) {
        if (location == null) {
            return;
        }

        if (lastAMapLocation != null) {
            // Uses exact double comparison against only the last kept fix, so a position seen
            // before that one is accepted again.
            if (lastAMapLocation.getLatitude() == location.getLatitude()
                    && lastAMapLocation.getLongitude() == location.getLongitude()) {
                return;
            }
        }

        addLocation(secondLocationBuilder, location);

        lastAMapLocation = location;
    }
}
