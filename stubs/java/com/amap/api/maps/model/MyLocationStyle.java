// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): how the my-location layer looks and
// follows the location.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    private BitmapDescriptor myLocationIcon;
    private int radiusFillColor;
    private float strokeWidth;
    private int strokeColor;
    /**
     * This starts at 0 here, whereas the SDK defaults to LOCATION_TYPE_LOCATION_ROTATE.
     */
    private int myLocationType;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }
}
