/*
 * Shows a recorded ride as a native map inside a Flutter screen. The constructor parses the
 * record's point strings with Gson and merges them with per-point accuracy, altitude and speed. It
 * then posts a main-thread draw that fits the camera and adds the polyline with start and end
 * markers. The parsed list stays in latLngList so later moveLocation calls can place a cursor
 * marker on a point by index. Each point is converted from WGS-84 to GCJ-02 just before it reaches
 * the map, and the per-view channel is served until dispose tears the map down.
 */
package com.pelronex.cycling.record

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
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

class RecordMapView(
    val context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    record: Map<String, Any>,
    mapType: String
) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * The map view's lifecycle is driven by hand: onCreate and onResume in init, onPause and
     * onDestroy in dispose.
     */
    private val gaodeMapView = MapView(context)

    /**
     * The channel name carries the view id, so each embedded map on the Dart side talks to its own
     * instance.
     */
    private val methodChannel = MethodChannel(messenger, "com.pelronex.cycling/RecordMap_${viewId}")
    private var gaodeStartMarker: Marker? = null
    private var gaodeEndMarker: Marker? = null
    private var gaodeCursorMarker: Marker? = null
    /**
     * Parsed track; drawRecord rewrites each entry into [lat, lng, accuracy, altitude, speed], and
     * drawCursorMarker reads it by index.
     */
    private var latLngList: ArrayList<DoubleArray>? = null

    /**
     * Taken from the record's maxSpeed; getColor only checks whether it is above zero.
     */
    private var max_speed = 0.0

    /**
     * The map is created before its settings and style are touched, and drawRecord runs last so
     * the camera and overlays go onto a created, resumed map.
     */
    init {
        methodChannel.setMethodCallHandler(this)
        gaodeMapView.onCreate(null)
        gaodeMapView.map.uiSettings.isZoomControlsEnabled = false
        loadCustomStyle(gaodeMapView, context)
        gaodeMapView.onResume()
        drawRecord(record)
    }

    private fun drawRecord(record: Map<String, Any>) {
        var content = record["content"] as String
        // Content holds arrays joined by "-", so "[1,2]-[3,4]" becomes "[[1,2],[3,4]]" and Gson
        // can read it as one list.
        content = "[" + content.replace("]-[", "],[") + "]"

        val location = record["locationDetail"] as String
        val gson = Gson()
        // Nothing is added to pauses here, so getSections later draws the track as a single
        // section.
        val pauses = ArrayList<IntArray>()//暂停
        val type = object : TypeToken<ArrayList<DoubleArray>>() {}.type

        latLngList = gson.fromJson(content, type)//定位点

        // locationDetail is parsed with the same type, and each of its entries is read by index as
        // accuracy, altitude and speed.
        val locationList = gson.fromJson<ArrayList<DoubleArray>>(location, type)//定位点
        //须过滤定位异常值
        var moveStartLoc: DoubleArray? = DoubleArray(3)
        // Finds the first point whose two coordinates are both non-zero; if there is none,
        // moveStartLoc stays the zero-filled array.
        for (i in latLngList!!.indices) {
            val b = latLngList!![i][0] == 0.0 || latLngList!![i][1] == 0.0
            if (!b) {
                moveStartLoc = latLngList!![i]
                break
            }
        }
        // Each point with a zero coordinate is replaced by the last good point before it, or by
        // the first good one for leading zeros; for example [0,0],A,[0,0],B becomes A,A,A,B.
        if (moveStartLoc != null) {
            for (i in latLngList!!.indices) {
                val b = latLngList!![i][0] == 0.0 || latLngList!![i][1] == 0.0
                if (!b) {
                    moveStartLoc = latLngList!![i]
                } else {
                    latLngList!![i] = moveStartLoc!!
                }
            }
        }
        // maxSpeed must arrive as a Double, or this cast throws.
        max_speed = record["maxSpeed"] as Double
        for (i in latLngList!!.indices) {
            val ordinaryAxis = DoubleArray(5)
            // The extra fields are copied only when locationDetail has at least as many entries as
            // content, matched by the same index; otherwise all three are zero for every point.
            if (latLngList!!.size <= locationList.size) {
                // Dividing by 1,000,000 turns the stored scaled integers into degrees; for example
                // 39915000 becomes 39.915.
                ordinaryAxis[0] = latLngList!![i][0] / 1000000
                ordinaryAxis[1] = latLngList!![i][1] / 1000000
                ordinaryAxis[2] = locationList[i][0]//horizontalAccuracy
                ordinaryAxis[3] = locationList[i][1]//altitude
                ordinaryAxis[4] = locationList[i][2]//speed
            } else {
                ordinaryAxis[0] = latLngList!![i][0] / 1000000
                ordinaryAxis[1] = latLngList!![i][1] / 1000000
                ordinaryAxis[2] = 0.0//horizontalAccuracy
                ordinaryAxis[3] = 0.0//altitude
                ordinaryAxis[4] = 0.0//speed
            }
            latLngList!![i] = ordinaryAxis
        }

        // 画轨迹
        drawLine(pauses, latLngList!!)
    }

    /**
     * Divides through BigDecimals built from the decimal strings and rounds half-up to scale
     * places; for example div(10.0, 3.0, 2) gives 3.33.
     */
    fun div(v1: Double, v2: Double, scale: Int): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Builds the pause index list from the first element of each pause entry, then posts camera
     * fitting and drawing to the main looper so the map calls run on the main thread.
     */
    @Synchronized
    private fun drawLine(pauses: ArrayList<IntArray>, oAxises: ArrayList<DoubleArray>) {
        if (oAxises.isEmpty()) {
            return
        }
        val pauseList: MutableList<Int> = ArrayList()
        for (ints in pauses) {
            pauseList.add(ints[0])
        }
        for (ints in pauses) {
            pauseList.add(ints[0])
        }
        Handler(Looper.getMainLooper()).post {
            gaodeAnimateCamera(oAxises)
            gaodeObserveRunLine(DrawMapLine(oAxises, pauseList, true))
        }
    }

    /**
     * 高德监听轨迹展示
     *
     * @param mapLine 画线model
     */
    private fun gaodeObserveRunLine(mapLine: DrawMapLine) {
        // With isReDraw true, as drawLine passes, the start marker reference is dropped before
        // map.clear so that a new start marker is added below.
        if (mapLine.list.isNotEmpty()) {
            // 重绘时清空地图
            if (mapLine.isReDraw) {
                gaodeStartMarker?.remove()
                gaodeStartMarker = null
                gaodeMapView.map.clear()
            }
            val pointLists = getSections(mapLine)
            for (list: List<DoubleArray> in pointLists) {
                // A section needs at least two points to form a line, so shorter sections are
                // skipped.
                if (list.size < 2) {
                    continue
                }
                val colorValues = java.util.ArrayList<Int>()
                for (doubleArray: DoubleArray in list) {
                    // Points with a speed field (five entries, as drawRecord produces) get their
                    // color from getColor; shorter arrays fall back to a fixed color.
                    if (doubleArray.size > 4) {
                        colorValues.add(getColor(max_speed, doubleArray[4]))
                    } else {
                        colorValues.add(Color.parseColor("#FB691D"))
                    }
                }
                // There is one color per point with gradient off; zIndex 7 keeps the line beneath
                // the markers at 8.
                val options = PolylineOptions()
                    .width(15f)
                    .colorValues(colorValues)
                    .useGradient(false)
                    .addAll(gaodeToLatLngs(list))
                    .zIndex(7f)
                gaodeMapView.map.addPolyline(options)
            }

            // 首次画轨迹，绘制起点。
            if (gaodeStartMarker == null) {
                val startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_start)
                val startPoint = mapLine.list[0]
                val startLatLng = gaodeToLatLng(startPoint[0], startPoint[1])
                val startMarker = gaodeMapView.map.addMarker(
                    MarkerOptions()
                        .icon(startIcon)
                        .position(startLatLng)
                        .zIndex(8f)
                )
                gaodeStartMarker = startMarker
                gaodeStartMarker?.setAnchor(0.5f, 0.5f)
            }

            // 绘制终点
            if (gaodeEndMarker == null) {
                val endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_end)
                val endPoint = mapLine.list.last()
                val endLatLng = gaodeToLatLng(endPoint[0], endPoint[1])
                val endMarker = gaodeMapView.map.addMarker(
                    MarkerOptions()
                        .icon(endIcon)
                        .position(endLatLng)
                        .zIndex(8f)
                )
                gaodeEndMarker = endMarker
                gaodeEndMarker?.setAnchor(0.5f, 0.5f)
            }
        }
    }


    /**
     * Splits the track at each index in pauseIndexList, dropping the point at that index and
     * starting a new section after it; for example five points with pause index 2 give sections
     * [0,1] and [3,4], and with no pauses the whole list is one section.
     */
    private fun getSections(mapLine: DrawMapLine): List<List<DoubleArray>> {
        val pointList: MutableList<List<DoubleArray>> = java.util.ArrayList()
        if (mapLine.pauseIndexList.size > 0) {
            var points = mutableListOf<DoubleArray>()
            pointList.add(points)
            for (index in mapLine.list.indices) {
                val point = mapLine.list[index]
                points.add(point)
                if (mapLine.pauseIndexList.contains(index)) {
                    // 当前点是暂停点，舍弃当前点
                    if (points.size > 0) {
                        points.removeAt(points.size - 1)
                    }
                    // 重新创建一段线
                    points = mutableListOf()
                    pointList.add(points)
                }
            }
        } else {
            pointList.add(mapLine.list)
        }
        return pointList
    }

    /**
     * Positions beyond the track are ignored; the cursor marker is created once, and later calls
     * only move it with setPositionNotUpdate.
     */
    private fun drawCursorMarker(position: Int) {
        if (latLngList != null && latLngList!!.size > position) {
            val location = latLngList!![position]
            val ordinaryIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_record_location)
            if (gaodeCursorMarker == null) {
                gaodeCursorMarker = gaodeMapView.map.addMarker(
                    MarkerOptions()
                        .icon(ordinaryIcon)
                        .position(gaodeToLatLng(location[0], location[1]))
                        .zIndex(8f)
                )
                gaodeCursorMarker?.setAnchor(0.5f, 0.5f)
            } else {
                gaodeCursorMarker?.setAnchor(0.5f, 0.5f)
                gaodeCursorMarker?.setPositionNotUpdate(gaodeToLatLng(location[0], location[1]))
            }
        }
    }

    /**
     * 移动至能完整显示轨迹的可视区域范围
     */
    private fun gaodeAnimateCamera(latlngs: List<DoubleArray>) {
        // The bounds are built from the converted GCJ-02 points, the same coordinates the polyline
        // uses, and 160 is the padding in pixels.
        val bounds = LatLngBounds.builder()
        for (latlng: LatLng in gaodeToLatLngs(latlngs)) {
            bounds.include(latlng)
        }
        gaodeMapView.map.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds.build(), 160)
        )
    }

    /**
     * Points whose conversion fails are left out, so the result can be shorter than the input.
     */
    private fun gaodeToLatLngs(latLngList: List<DoubleArray>): List<LatLng> {
        val latLngs = ArrayList<LatLng>()
        for (latLng: DoubleArray in latLngList) {
            val gaodeLatLng = gaodeToLatLng(latLng[0], latLng[1])
            if (gaodeLatLng != null) {
                latLngs.add(gaodeLatLng)
            }
        }
        return latLngs
    }

    /**
     * Converts WGS-84 to GCJ-02, the datum AMap draws in, and any exception from the converter
     * yields null.
     */
    private fun gaodeToLatLng(latitude: Double, longitude: Double): LatLng? {
        return try {
            val latLon = JZLocationConverter.wgs84ToGcj02(latitude, longitude)
            LatLng(latLon[0], latLon[1])
        } catch (e: java.lang.Exception) {
            null
        }
    }

    override fun getView(): View {
        return gaodeMapView
    }

    /**
     * Pauses and then destroys the map, and detaches the handler so later channel calls no longer
     * reach this view.
     */
    override fun dispose() {
        gaodeMapView.onPause()
        gaodeMapView.onDestroy()
        methodChannel.setMethodCallHandler(null)
    }

    /**
     * moveLocation reads position from a map argument and defaults to 0. zoomToCurrentLocation
     * zooms to level 12 only when the map's location has a non-zero altitude and otherwise replies
     * with an error. takeScreenShot answers later, from the AMap callback.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method == "moveLocation" -> {
                val params = call.arguments as HashMap<*, *>
                drawCursorMarker(params["position"] as Int? ?: 0)
                result.success(null)
            }
            call.method == "zoomToCurrentLocation" -> {
                val location = gaodeMapView.map.myLocation
                if (location != null && location.altitude != 0.0) {
                    gaodeMapView.map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(location.latitude, location.longitude),
                            12f
                        )
                    )
                    result.success(true)
                } else {
                    result.error("无定位", "无定位", "无定位")
                }
            }
            call.method == "takeScreenShot" -> {
                // Both callback overloads act the same way: they save to map.png in the cache
                // directory and reply success, or reply with an empty error when no bitmap
                // arrives.
                gaodeMapView.map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                    override fun onMapScreenShot(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            BitmapUtils.saveBitmap(bitmap, File(context.cacheDir, "/map.png"))
                            result.success("success")
                        } else {
                            result.error("", "", "")
                        }
                    }

                    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                        if (bitmap != null) {
                            BitmapUtils.saveBitmap(bitmap, File(context.cacheDir, "/map.png"))
                            result.success("success")
                        } else {
                            result.error("", "", "")
                        }
                    }

                })
            }
            else -> result.notImplemented()
        }
    }

    /**
     * 根据速度获取颜色<p></p>
     * maxSpeed<=0时，颜色为 #F95B75<p></p>
     * maxSpeed>0时，颜色为 #FB691D<p></p>
     *
     * @param maxSpeed 最大速度
     * @param speed    当前速度
     * @return 颜色
     */
    private fun getColor(maxSpeed: Double, speed: Double): Int {
        // The speed argument is not read, so the color depends only on whether maxSpeed is above
        // zero.
        return if (maxSpeed <= 0) {
            Color.argb(255, 249, 91, 117)
        } else {
            Color.argb(
                255,
                251,
                105,
                29
            )
        }
    }

}
