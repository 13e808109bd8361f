// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a camera move, as a plain value that the
// map applies to its camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    // The zoom range of the standard map.
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Bounds become their centre and the largest zoom that fits them, less the padding, into a
     * width x height view (Web Mercator, 256-pixel world at zoom 0).
     */
    CameraPosition applyTo(CameraPosition current, int width, int height) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? zoom : current.zoom;
        if (bounds != null) {
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            newTarget = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double spanX = (ne.longitude - sw.longitude) / 360;
            double spanY = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
            double scale = Math.min(Math.max(1, width - 2 * padding) / (256 * spanX),
                    Math.max(1, height - 2 * padding) / (256 * spanY));
            newZoom = (float) (Math.log(scale) / Math.log(2));
        }
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
