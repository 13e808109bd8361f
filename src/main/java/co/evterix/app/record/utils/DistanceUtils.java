/*
 * Gives the great-circle distance between two latitude/longitude points on a sphere with the
 * Earth's mean radius.
 */
package co.evterix.app.record.utils;

public class DistanceUtils {

    private static final double EARTH_RADIUS = 6371000;

    /**
     * Great-circle (haversine) distance in metres between two points given in degrees.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double sinLat = Math.sin((radLat2 - radLat1) / 2);
        double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double h = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
        // h is the haversine of the central angle; from (0, 0) to (0, 1), h is about 7.6e-5 and
        // the result is about 111,195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
