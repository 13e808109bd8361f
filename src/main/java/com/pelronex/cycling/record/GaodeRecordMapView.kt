/*
 * Shows one recorded ride on an AMap MapView inside a Flutter platform view, and answers calls
 * from Dart over a method channel named with the view id. The constructor builds and resumes the
 * map, then drawRecord parses the record's JSON track, repairs points that have a zero coordinate,
 * and rewrites latLngList in place as five-value arrays. drawLine posts to the main thread, where
 * the camera is fitted and speed-coloured polylines with start and end markers are drawn.
 * latLngList stays as shared state, so later moveLocation calls can place a cursor marker by point
 * index.
 */
package com.pelronex.cycling.record

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View

import co.evterix.app.record.utils.DistanceUtils
import co.evterix.app.record.utils.JZLocationConverter

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.pelronex.cycling.R
import com.pelronex.cycling.utils.BitmapUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

import java.io.File
import java.math.BigDecimal

class GaodeRecordMapView(val context: Context, messenger: BinaryMessenger, viewId: Int, record: Map<String, Any>) : PlatformView, MethodChannel.MethodCallHandler {
    private lateinit var methodChannel: MethodChannel
    private lateinit var mapView: MapView
    var startMarker: Marker? = null
    var endMarker: Marker? = null
    var cursorMarker: Marker? = null
    /**
     * Set from the record's maxSpeed; getColor divides each point's speed by it.
     */
    private var max_speed = 0.0
    //原始json数据
    private var latLngList: ArrayList<DoubleArray>? = null

    init {
        methodChannel = MethodChannel(messenger, "com.pelronex.cycling/GaodeRecordMap_${viewId}")
        methodChannel.setMethodCallHandler(this)
        mapView = MapView(context)
        mapView.onCreate(null)
        mapView.map.uiSettings.isZoomControlsEnabled = false
        loadCustomStyle(mapView, context)
        mapView.onResume()

        drawRecord(record)
    }

    private fun drawRecord(record: Map<String, Any>) {
        val content = record["content"] as String
        // Segments joined by "]-[" become one JSON array, e.g. "[1,2]-[3,4]" turns into
        // "[[1,2],[3,4]]".
        val contentJson = "[" + content.replace("]-[", "],[") + "]"
        val locationDetail = record["locationDetail"] as String

        val gson = Gson()
        val pauseIndexList = ArrayList<IntArray>()
        var listType = object : TypeToken<ArrayList<DoubleArray>>() {}.type
        latLngList = gson.fromJson(contentJson, listType)
        val slopeAltitudeList = gson.fromJson<ArrayList<DoubleArray>>(locationDetail, listType)

        // Finds the first point whose two coordinates are both nonzero; if none exists, it stays a
        // zero-filled array.
        var lastLatLng: DoubleArray = DoubleArray(3)
        for (i in latLngList!!.indices) {
            if (latLngList!![i][0] != 0.0 && latLngList!![i][1] != 0.0) {
                lastLatLng = latLngList!![i]
                break
            }
            if (i == latLngList!!.size - 1) {
                break
            }
        }
        if (lastLatLng != null) {
            // Each point with a zero coordinate is replaced by the last valid point before it, and
            // leading bad points take the first valid one.
            for (i in latLngList!!.indices) {
                val latLng = latLngList!![i]
                if (latLng[0] == 0.0 || latLng[1] == 0.0) {
                    latLngList!![i] = lastLatLng
                } else {
                    lastLatLng = latLngList!![i]
                }
                if (i == latLngList!!.size - 1) {
                    break
                }
            }
        }

        max_speed = record["maxSpeed"] as Double

        for (i in 0 until latLngList!!.size) {
            var nextArray = DoubleArray(5)
            // The three locationDetail values are copied only when there is a row for every point;
            // otherwise they are zeros. Coordinates are stored times 1E6, e.g. 31234567 becomes
            // 31.234567.
            if (latLngList!!.size <= slopeAltitudeList.size) {
                nextArray[0] = latLngList!![i][0] / 1E6
                nextArray[1] = latLngList!![i][1] / 1E6
                nextArray[2] = slopeAltitudeList[i][0]
                nextArray[3] = slopeAltitudeList[i][1]
                nextArray[4] = slopeAltitudeList[i][2]
            } else {
                nextArray[0] = latLngList!![i][0] / 1e6
                nextArray[1] = latLngList!![i][1] / 1e6
                nextArray[2] = 0.0
                nextArray[3] = 0.0
                nextArray[4] = 0.0
            }

            // The fifth value of each array is what observeRunLine passes to getColor as the
            // speed.
            latLngList!![i] = nextArray
        }

        // pauseIndexList is never filled here, so getSections returns the whole track as one
        // section.
        drawLine(pauseIndexList, latLngList!!)
    }

    // 使用 BigDecimal 保证精确计算
    fun div(v1: Double, v2: Double, scale: Int): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    @Synchronized
    private fun drawLine(pauses: ArrayList<IntArray>, latLngList: ArrayList<DoubleArray>) {
        if (latLngList.isEmpty()) {
            return
        }

        val pauseIndexList = ArrayList<Int>()
        for (i in pauses.indices) {
            val pause = pauses[i]
            pauseIndexList.add(pause[0])
        }

        for (i in pauses.indices) {
            val pause = pauses[i]
            pauseIndexList.add(pause[0])
        }

        // Camera and overlay work is queued on the main looper, so it runs after the current call,
        // including the constructor, has returned.
        Handler(Looper.getMainLooper()).post {
            animateCamera(latLngList)
            observeRunLine(DrawMapLine(latLngList, pauseIndexList, true))
        }
    }

    private fun observeRunLine(mline: DrawMapLine) {
        if (mline.list.isEmpty()) {
            return
        }
        val pauseDraw = mline.isReDraw

        // On a redraw, the start marker and all overlays are removed first, so the track is not
        // drawn twice.
        if (pauseDraw) {
            if (startMarker != null) {
                startMarker!!.remove()
            }
            startMarker = null
            mapView.map.clear()
        }

        val sections = getSections(mline)
        for (m in sections) {
            // A polyline needs at least two points, so shorter sections are skipped.
            if (m.size < 2) {
                continue
            }

            val colorList = ArrayList<Int>()
            for (p in m) {
                // Arrays built by drawRecord always have five values, so the fixed orange colour
                // is used only for shorter arrays.
                if (p.size > 4) {
                    colorList.add(getColor(max_speed, p[4]))
                } else {
                    colorList.add(Color.parseColor("#FB691D"))
                }
            }

            // Width 15, one colour per point with no gradient, and zIndex 7 keeps the line below
            // the markers at 8.
            val pline = PolylineOptions()
                    .width(15f)
                    .colorValues(colorList)
                    .useGradient(false)
                    .addAll(toLatLngs(m))
                    .zIndex(7.0f)
            mapView.map.addPolyline(pline)
        }

        if (startMarker == null) {
            val startBitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_record_start)
            val p = mline.list[0]
            startMarker = mapView.map.addMarker(MarkerOptions()
                    .icon(startBitmap)
                    .position(toLatLng(p[0], p[1]))
                    .zIndex(8.0f))
            startMarker?.setAnchor(0.5f, 0.5f)
        }

        if (endMarker == null) {
            val endBitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_record_end)
            val p = mline.list.last()
            endMarker = mapView.map.addMarker(MarkerOptions()
                    .icon(endBitmap)
                    .position(toLatLng(p[0], p[1]))
                    .zIndex(8.0f))
            endMarker?.setAnchor(0.5f, 0.5f)
        }
    }

    /**
     * Splits the track at pause indices. The point at a pause index is added and then removed, so
     * it belongs to no section. For example, five points with a pause at 2 give [p0,p1] and
     * [p3,p4].
     */
    private fun getSections(mline: DrawMapLine): List<List<DoubleArray>> {
        val lists = ArrayList<MutableList<DoubleArray>>()

        if (mline.pauseIndexList.size > 0) {
            var list: MutableList<DoubleArray> = ArrayList()
            lists.add(list)
            for (i in mline.list.indices) {
                val p = mline.list[i]
                list.add(p)
                if (mline.pauseIndexList.contains(i)) {
                    if (list.size > 0) {
                        list.removeAt(list.size - 1)
                    }
                    list = ArrayList()
                    lists.add(list)
                }
            }
        } else {
            lists.add(mline.list)
        }

        return lists
    }

    /**
     * An index beyond the track is ignored. The first call creates the cursor marker, and later
     * calls only move it.
     */
    private fun drawCursorMarker(pos: Int) {
        if (latLngList != null && latLngList!!.size > pos) {
            val p = latLngList!![pos]
            val cursorBitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_record_location)
            if (cursorMarker == null) {
                cursorMarker = mapView.map.addMarker(MarkerOptions()
                        .icon(cursorBitmap)
                        .position(toLatLng(p[0], p[1]))
                        .zIndex(8.0f))
                cursorMarker?.setAnchor(0.5f, 0.5f)
            } else {
                cursorMarker!!.setAnchor(0.5f, 0.5f)
                cursorMarker?.setPositionNotUpdate(toLatLng(p[0], p[1]))
            }
        }
    }

    /**
     * Fits the camera to every point that converts, with 160 pixels of padding.
     */
    private fun animateCamera(latlngs: List<DoubleArray>) {
        val builder = LatLngBounds.builder()
        val list = toLatLngs(latlngs)
        for (latLng in list) {
            builder.include(latLng)
        }
        mapView.map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 160))
    }

    private fun toLatLngs(latLngList: List<DoubleArray>): List<LatLng> {
        val list = ArrayList<LatLng>()
        for (l in latLngList) {
            val latLng = toLatLng(l[0], l[1])
            if (latLng != null) {
                list.add(latLng)
            }
        }
        return list
    }

    /**
     * Passes each point through JZLocationConverter.wgs84ToGcj02; any exception gives null, which
     * toLatLngs drops.
     */
    private fun toLatLng(latitude: Double, longitude: Double): LatLng? {
        return try {
            val result = JZLocationConverter.wgs84ToGcj02(latitude, longitude)
            LatLng(result[0], result[1])
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Sums DistanceUtils.getDistance over each pair of neighbouring points, so fewer than two
     * points give 0.0.
     */
    private fun getDistance(latLongs: List<LatLng>): Double {
        var distance = 0.0
        for (j in 0 until latLongs.size - 1) {
            distance += DistanceUtils.getDistance(
                    latLongs[j].latitude,
                    latLongs[j].longitude,
                    latLongs[j + 1].latitude,
                    latLongs[j + 1].longitude)
        }
        return distance
    }

    override fun getView(): View {
        return mapView
    }

    /**
     * The map is paused, then destroyed, and the handler is cleared so that no channel call
     * reaches the destroyed map.
     */
    override fun dispose() {
        mapView.onPause()
        mapView.onDestroy()
        methodChannel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "moveLocation" -> {
                val args = call.arguments as HashMap<*, *>
                // If position is missing, the cursor goes to the first point.
                val pos = args["position"] as Int?
                drawCursorMarker(pos ?: 0)
                return
            }
            "zoomToCurrentLocation" -> {
                val myLocation = mapView.map.myLocation
                // Animates only when a location exists and its altitude is not 0.0, then zooms to
                // level 12 and replies true.
                if (myLocation != null && myLocation.altitude != 0.0) {
                    myLocation?.let {
                        mapView.map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 12.0f))
                        result.success(true)
                    }
                } else {
                    result.error("无定位", "无定位", "无定位")
                }
                return
            }
            "takeScreenShot" -> {
                mapView.map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                    override fun onMapScreenShot(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // Each screenshot overwrites map.png in the cache directory; a null
                            // bitmap replies with an error of empty strings.
                            val file = File(context.cacheDir, "/map.png")
                            BitmapUtils.saveBitmap(bitmap, file)
                            result.success("success")
                        } else {
                            result.error("", "", "")
                        }
                    }

                    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                        if (bitmap != null) {
                            val file = File(context.cacheDir, "/map.png")
                            BitmapUtils.saveBitmap(bitmap, file)
                            result.success("success")
                        } else {
                            result.error("", "", "")
                        }
                    }
                })

                return
            }
        }
        // Reached only for unknown methods, because each handled branch returns early.
        result.notImplemented()
    }

    /**
     * Maps speed over maxSpeed to a colour running from green to red. With maxSpeed 40, speed 10
     * gives factor 0.25 and hue 75, so R is 127 and G is 255. Speed 30 gives hue 25, so R is 255
     * and G is 127. Speed 40 or more gives pure red, and zero speed gives pure green. A maxSpeed
     * of zero or below returns one fixed colour.
     */
    private fun getColor(maxSpeed: Double, speed: Double): Int {
        if (maxSpeed <= 0) {
            return Color.argb(255, 249, 91, 117)
        }
        var factor = speed / maxSpeed
        val hue = 100 - if (factor > 1) 100.0 else (factor * 100)
        factor = if (hue > 50) (1 - 2 * (hue - 50) / 100.0) else 1.0
        val R = 255 * factor
        factor = if (hue > 50) 1.0 else (2 * hue / 100.0)
        val G = 255 * factor
        return Color.argb(255, R.toInt(), G.toInt(), 0)
    }
}
