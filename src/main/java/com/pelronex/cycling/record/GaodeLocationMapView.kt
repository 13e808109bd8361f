/*
 * Shows an AMap MapView as a Flutter platform view centred on the device's own location. init
 * creates the map, turns on the location layer, zooms in, styles the marker and resumes the view.
 * dispose pauses and destroys it, so the view cannot be used again afterwards.
 */
package com.pelronex.cycling.record

import android.content.Context
import android.view.View

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MyLocationStyle
import com.pelronex.cycling.R

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class GaodeLocationMapView(context: Context, messenger: BinaryMessenger, viewId: Int) :
    PlatformView {
    private val mapView: MapView
    override fun getView(): View {
        return mapView
    }

    override fun dispose() {
        mapView.onPause()
        mapView.onDestroy()
    }

    init {
        mapView = MapView(context)
        // Passing null restores no saved state. onCreate has to run before the map is configured
        // below.
        mapView.onCreate(null)
        mapView.map.isMyLocationEnabled = true
        mapView.map.animateCamera(CameraUpdateFactory.zoomTo(17F))
        mapView.map.myLocationStyle = MyLocationStyle()
            .myLocationIcon(
                BitmapDescriptorFactory.fromResource(
                    R.mipmap.ic_run_location
                )
            )
            .radiusFillColor(0x100000FF)
            .strokeWidth(0f)
            .strokeColor(0x0)
        mapView.map.uiSettings.isZoomControlsEnabled = false
        loadCustomStyle(mapView, context)
        // Resuming last means the map starts with its style and settings already applied.
        mapView.onResume()
    }
}
