/*
 * Shows a finished ride on an AMap view embedded in Flutter. The constructor parses the record's
 * locationDetail JSON into [lat, lng] pairs. On the main looper, it then fits the camera to them
 * and draws one polyline with start and end markers. Later moveLocation calls from Dart place or
 * move a cursor marker at a point index of that same list. Points are used as stored, each passing
 * through toLatLng before reaching the map.
 */
package com.pelronex.cycling.record

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import co.evterix.app.record.utils.JZLocationConverter
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.pelronex.cycling.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

open class GaodeRouteMapView(val context: Context, messenger: BinaryMessenger, viewId: Int, record: Map<String, Any>): PlatformView, MethodChannel.MethodCallHandler {

    private lateinit var mapView: MapView
    private lateinit var methodChannel: MethodChannel
    /**
     * Parsed route, null until drawRoute runs or if Gson yields null; drawCursorMarker reads it.
     */
    private var latLngList: ArrayList<DoubleArray>? = null

    var startMarker: Marker? = null
    var endMarker: Marker? = null
    var cursorMarker: Marker? = null

    init {
        methodChannel = MethodChannel(messenger, "com.pelronex.cycling/GaodeRouteMap_$viewId")
        methodChannel.setMethodCallHandler(this)

        mapView = MapView(context)
        mapView.onCreate(null)

        mapView.map.uiSettings.isZoomControlsEnabled = false
        mapView.loadCustomStyle(context)

        mapView.onResume()

        drawRoute(record)
    }

    private fun drawRoute(record: Map<String, Any>) {
        // A missing or non-string locationDetail throws here, inside the constructor.
        val locationDetailJson = record["locationDetail"] as String
        latLngList = Gson().fromJson<ArrayList<DoubleArray>>(locationDetailJson, object: TypeToken<ArrayList<DoubleArray>>() { }.type)
        if (latLngList != null)
            // Posted to the main looper, so camera and overlays are set after the constructor
            // returns.
            Handler(Looper.getMainLooper()).post {
                animateCamera(latLngList!!)
                observeRunLine(latLngList!!)
            }
    }

    private fun observeRunLine(latLngList: ArrayList<DoubleArray>) {
        if (latLngList.isEmpty()) {
            return
        }

        startMarker?.remove()
        startMarker = null
        mapView.map.clear()
        // The map is already cleared, so a single point leaves nothing drawn.
        if (latLngList.size < 2)
            return

        val colorList = mutableListOf<Int>()
        // One identical color per point with gradients off gives a uniform line.
        for ((_, _) in latLngList) {
            colorList.add(Color.parseColor("#FB691D"))
        }

        val polylineOptions = PolylineOptions()
            .width(15f)
            .colorValues(colorList)
            .useGradient(false)
            .addAll(toLatLngs(latLngList))
            .zIndex(7f)
        mapView.map.addPolyline(polylineOptions)

        if (startMarker==null) {
            val startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_start)
            val startPosition = latLngList[0]
            startMarker = mapView.map.addMarker(MarkerOptions().icon(startIcon).position(toLatLng(startPosition[0], startPosition[1])).zIndex(8f))
            // Centres the icon on the point instead of using the default anchor.
            startMarker?.setAnchor(0.5f, 0.5f)
        }

        if(endMarker==null) {
            val endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_end)
            val endPosition = latLngList.last()
            endMarker = mapView.map.addMarker(MarkerOptions().icon(endIcon).position(toLatLng(endPosition[0], endPosition[1])).zIndex(8f))
            endMarker?.setAnchor(0.5f, 0.5f)
        }
    }

    private fun drawCursorMarker(position: Int) {
        // An index at or past the end is ignored, and no error reaches Dart.
        if (latLngList == null || latLngList!!.size <= position) {
            return
        }

        val (lat, lng) = latLngList!![position]
        val cursorIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_location)
        // The first call creates the marker; later calls only move it, so one cursor exists at a
        // time.
        if (cursorMarker == null) {
            cursorMarker = mapView.map.addMarker(MarkerOptions().icon(cursorIcon).position(toLatLng(lat, lng)).zIndex(8f))
            cursorMarker?.setAnchor(0.5f, 0.5f)
        } else {
            cursorMarker?.setAnchor(0.5f, 0.5f)
            cursorMarker?.setPositionNotUpdate(toLatLng(lat, lng))
        }
    }

    private fun animateCamera(latlngs: List<DoubleArray>) {
        val boundsBuilder = LatLngBounds.builder()
        for (latLng in toLatLngs(latlngs))
            boundsBuilder.include(latLng)
        // Fits every converted point in view with 160 pixels of padding.
        mapView.map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 160))
    }

    private fun toLatLngs(latLngList: List<DoubleArray>): List<LatLng> {
        val ls = mutableListOf<LatLng>()
        for ((lat, lng) in latLngList) {
            ls.add(toLatLng(lat, lng))
        }
        return ls
    }

    /**
     * Same conversion as the ride view: the first two values of the wgs84ToGcj02 result form the
     * map LatLng.
     */
    private fun toLatLng(latitude: Double, longitude: Double): LatLng {
        val latLng = JZLocationConverter.wgs84ToGcj02(latitude, longitude)
        return LatLng(latLng[0], latLng[1])
    }

    override fun getView(): View {
        return mapView
    }

    /**
     * Only the map lifecycle and channel handler are released; this view never registers with
     * EventBus.
     */
    override fun dispose() {
        mapView.onPause()
        mapView.onDestroy()
        methodChannel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "moveLocation") {
            val map = call.arguments!! as HashMap<*, *>
            // A missing position becomes 0, the route's first point, and a null arguments map
            // throws; the call replies success once the marker step returns.
            val position = map["position"] as Int?
            drawCursorMarker(position?:0)
            result.success(null)
        } else {
            result.notImplemented()
        }
    }
}
