// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map view. Nothing is rendered; its
// map keeps overlays, markers, camera and the my-location layer as plain state.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        super(context);
        BitmapDescriptorFactory.setResources(context.getApplicationContext().getResources());
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    // No renderer to create, start or stop.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The location layer goes with the map: its source is deactivated. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    /** The laid-out size, or the screen's size for a view that was never laid out. */
    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
