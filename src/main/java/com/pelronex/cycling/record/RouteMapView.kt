/*
 * Shows a recorded route on an AMap MapView embedded in Flutter, and moves a cursor marker along
 * it when asked. Construction opens a channel for this view and creates and resumes the map. It
 * then parses the route JSON into latLngList and, on the main thread, fits the camera and draws
 * the line with start and end markers. Later "moveLocation" calls index into that same list to
 * place the cursor. dispose pauses and destroys the map and detaches the channel handler. Stored
 * points are converted with JZLocationConverter.wgs84ToGcj02 each time they are drawn.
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
import com.amap.api.maps.model.BitmapDescriptor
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

open class RouteMapView(
    val context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    record: Map<String, Any>,
    mapType: String,
) : PlatformView, MethodChannel.MethodCallHandler {

    // 轨迹数据列表
    private var latLngList: ArrayList<DoubleArray>? = null
    /**
     * The map view is built in init and handed to Flutter by getView, and its lifecycle is driven
     * by hand from init and dispose.
     */
    private val gaodeMapView: MapView
    /**
     * The name carries viewId, so each embedded map gets its own channel; for example, view 3
     * listens on "com.pelronex.cycling/RouteMap_3".
     */
    private var methodChannel: MethodChannel =
        MethodChannel(messenger, "com.pelronex.cycling/RouteMap_$viewId")

    /**
     * The markers are kept so later calls can tell whether one exists: start and end are added
     * only while their field is null, and the cursor is created once and then moved.
     */
    private var gaodeStartMarker: Marker? = null
    private var gaodeEndMarker: Marker? = null
    private var gaodeCursorMarker: Marker? = null

    init {
        methodChannel.setMethodCallHandler(this)
        // 初始化高德地图View
        gaodeMapView = MapView(context)
        // 创建地图
        gaodeMapView.onCreate(null)
        gaodeMapView.map.uiSettings.setZoomControlsEnabled(false)
        loadCustomStyle(gaodeMapView, context)
        // 重新显示地图
        gaodeMapView.onResume()

        // This runs from the constructor, so the record map must already hold a "locationDetail"
        // string.
        drawRoute(record)
    }

    /** 绘制轨迹 */
    private fun drawRoute(args: Map<String, Any>) {
        val runPositions: String = args["locationDetail"] as String
        // The anonymous TypeToken subclass keeps the generic type, so Gson yields
        // ArrayList<DoubleArray>, for example [[31.2,121.4],[31.3,121.5]] as two [lat, lng] pairs.
        val type = object : TypeToken<ArrayList<DoubleArray>>() {}.type
        latLngList = Gson().fromJson<ArrayList<DoubleArray>>(runPositions, type)
        latLngList?.apply {
            // The camera and overlay calls are posted to the main looper, so they run on the UI
            // thread after init returns, and both use the same parsed list.
            Handler(Looper.getMainLooper()).post {
                // 高德
                gaodeAnimateCamera(this)
                gaodeObserveRunLine(this)
            }
        }
    }

    /** 高德 绘制轨迹线及起终点 并添加到地图 */
    private fun gaodeObserveRunLine(latLngList: ArrayList<DoubleArray>) {
        // An empty list leaves the map untouched; a single point clears the map but draws neither
        // a line nor markers.
        if (latLngList.isNotEmpty()) {
            gaodeStartMarker?.remove()
            gaodeStartMarker = null
            // clear removes every overlay, which is why the start reference is dropped just above
            // so that a fresh start marker gets added below.
            gaodeMapView.map.clear()
            // 至少两个点才绘制
            if (latLngList.size >= 2) {
                val option: PolylineOptions =
                    PolylineOptions().width(15f).color(Color.parseColor("#FB691D")).useGradient(false)
                // A zIndex of 7 keeps the line beneath the markers at 8.
                option.addAll(gaodeToLatLngs(latLngList)).zIndex(7f)
                gaodeMapView.map.addPolyline(option)
                // 起点
                if (gaodeStartMarker == null) {
                    val descriptor: BitmapDescriptor? =
                        BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_start)
                    val p = latLngList[0]
                    val markerOptions: MarkerOptions =
                        MarkerOptions().icon(descriptor).position(gaodeToLatLng(p[0], p[1]))
                            .zIndex(8f)
                    gaodeStartMarker = gaodeMapView.map.addMarker(markerOptions)
                    // An anchor of 0.5, 0.5 centres the icon on the point.
                    gaodeStartMarker?.setAnchor(0.5f, 0.5f)
                }

                // 终点
                if (gaodeEndMarker == null) {
                    val descriptor: BitmapDescriptor? =
                        BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_end)
                    // The end marker sits on the last recorded point.
                    val p: DoubleArray = latLngList.last()
                    val markerOptions: MarkerOptions =
                        MarkerOptions().icon(descriptor).position(gaodeToLatLng(p[0], p[1]))
                            .zIndex(8f)
                    gaodeEndMarker = gaodeMapView.map.addMarker(markerOptions)
                    gaodeEndMarker?.setAnchor(0.5f, 0.5f)
                }
            }
        }
    }

    /** 使轨迹完全显示 */
    private fun gaodeAnimateCamera(latlngs: List<DoubleArray>) {
        // The bounds cover every converted point, and 160 is the padding kept around them.
        val builder: LatLngBounds.Builder = LatLngBounds.builder()
        val temp: List<LatLng> = gaodeToLatLngs(latlngs)
        for (latLng in temp) {
            builder.include(latLng)
        }
        gaodeMapView.map.animateCamera(
            CameraUpdateFactory.newLatLngBounds(builder.build(), 160)
        )
    }

    /** GPS坐标系转为高德坐标系 */
    private fun gaodeToLatLngs(latLngList: List<DoubleArray>): List<LatLng> {
        val newList: ArrayList<LatLng> = ArrayList<LatLng>()
        latLngList.forEach {
            newList.add(gaodeToLatLng(it[0], it[1]))
        }
        return newList
    }

    /** GPS坐标系转为高德坐标系 */
    private fun gaodeToLatLng(latitude: Double, longitude: Double): LatLng {
        // The converter returns the converted pair as [lat, lng], which is read back by index.
        val temp: DoubleArray = JZLocationConverter.wgs84ToGcj02(latitude, longitude)
        return LatLng(temp[0], temp[1])
    }

    /** 游标 */
    private fun drawCursorMarker(position: Int) {
        latLngList?.apply {
            // Positions at or past the list size are ignored, as are calls made before a route was
            // parsed; the channel still reports success.
            if (this.size > position) {
                val point: DoubleArray = this[position]
                val descriptor =
                    BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_location)
                if (gaodeCursorMarker == null) {
                    val markerOptions: MarkerOptions =
                        MarkerOptions().icon(descriptor)
                            .position(gaodeToLatLng(point[0], point[1])).zIndex(8f)
                    gaodeCursorMarker = gaodeMapView.map.addMarker(markerOptions)
                    gaodeCursorMarker?.setAnchor(0.5f, 0.5f)
                } else {
                    gaodeCursorMarker?.setAnchor(0.5f, 0.5f)
                    // Later calls reuse the existing marker and change only its position.
                    gaodeCursorMarker?.setPositionNotUpdate(gaodeToLatLng(point[0], point[1]))
                }
            }
        }
    }

    override fun getView(): View {
        return gaodeMapView
    }

    /**
     * Pause comes before destroy, as in a normal lifecycle, and removing the handler stops the
     * channel from calling into a destroyed view.
     */
    override fun dispose() {
        gaodeMapView.onPause()
        gaodeMapView.onDestroy()
        methodChannel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            (call.method == "moveLocation") -> {
                val data = call.arguments as HashMap<*, *>
                // A missing or null position falls back to 0, the route's first point.
                val position = data["position"] as Int?
                drawCursorMarker(position ?: 0)
                result.success(null)
            }
            else -> {
                // Any method other than "moveLocation" is reported back as not implemented.
                result.notImplemented()
            }
        }
    }
}
