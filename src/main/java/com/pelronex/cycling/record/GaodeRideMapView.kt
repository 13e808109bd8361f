/*
 * Draws the live ride track on an AMap view embedded in Flutter. The constructor and each
 * OnTimer1sActionEvent, delivered on a background thread, call drawLine. drawLine, under a lock,
 * pulls new points from RecordManagerHandler, or the whole track again when the pause count
 * changes, and posts one DrawMapLine batch to the main thread. observeRunLine adds that batch as
 * polylines split by getSections and places the start marker once. dispose blocks batches still
 * queued and ends event delivery.
 */
package com.pelronex.cycling.record

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import co.evterix.app.eventbus.OnTimer1sActionEvent
import co.evterix.app.record.utils.JZLocationConverter
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.pelronex.cycling.R
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class GaodeRideMapView(context: Context, messenger: BinaryMessenger, viewId: Int): PlatformView, MethodChannel.MethodCallHandler {

    private lateinit var mapView: MapView
    private lateinit var methodChannel: MethodChannel

    /**
     * All points taken so far, already divided by 1e6; its size is the offset asked for next, and
     * its last point links a new batch to the drawn line.
     */
    private lateinit var lastLatLngList: ArrayList<DoubleArray>
    /**
     * Pauses seen on the previous draw; only their count is compared, and a change forces a full
     * redraw.
     */
    lateinit var lastPauses: ArrayList<IntArray>
    var startMarker: Marker? = null
    private var dateWhenMapViewDidTouchByUser: Date? = null
    private var mDrawLineSubscriber: Disposable? = null
    private var disposed = false

    init {
        methodChannel = MethodChannel(messenger, "com.pelronex.cycling/GaodeRideMap_${viewId}")
        lastPauses = arrayListOf()
        methodChannel.setMethodCallHandler(this)

        mapView = MapView(context)
        mapView.onCreate(null)

        mapView.map.isMyLocationEnabled = true

        mapView.map.animateCamera(CameraUpdateFactory.zoomTo(17f))

        mapView.map.uiSettings.isZoomControlsEnabled = false
        mapView.loadCustomStyle(context)
        mapView.map.setMyLocationStyle(
            MyLocationStyle()
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_run_location))
                .radiusFillColor(0x100000ff)
                .strokeWidth(0f)
                .strokeColor(0x00000000)
        )

        // Resumed here and paused only in dispose; this class forwards no other lifecycle calls.
        mapView.onResume()

        // Set before drawLine reads its size; EventBus registration comes last so no tick reaches
        // drawLine before the fields exist.
        lastLatLngList = arrayListOf()
        drawLine()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onRunningUpdateNotifyEvent(event: OnTimer1sActionEvent) {
        drawLine()
    }

    /**
     * Synchronized because the constructor and EventBus background threads both call it, and it
     * mutates the held points and pauses.
     */
    @Synchronized
    private fun drawLine() {
        val size = lastLatLngList.size
        var latLngList = try {
            // Asks with the count of points already held; a failing lookup here skips this tick
            // and changes no state.
            RecordManagerHandler.getInstance().getLatLngs(size)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return
        }
        if (latLngList!!.isEmpty()) {
            return
        }

        val pauses = ArrayList(RecordManagerHandler.getInstance().pauses.asList())
        var isReDraw = false
        // A changed pause count means the line must be split anew, so held points are dropped and
        // the whole track is fetched from index 0.
        if (lastPauses.size != pauses.size) {
            isReDraw = true
            lastLatLngList.clear()
            latLngList = try {
                RecordManagerHandler.getInstance().getLatLngs(0)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return
            }
        }

        lastPauses = pauses
        val tempList = ArrayList<DoubleArray>()
        // Incrementally, the previous last point opens the batch so the new polyline joins the old
        // one; after a redraw nothing is prepended.
        if (lastLatLngList.isNotEmpty()) {
            val lastLatLng = lastLatLngList.last()
            tempList.add(lastLatLng)
        }
        for (latLngArr in latLngList) {
            // Stored values are scaled integers: 31230416 becomes 31.230416.
            val lat = latLngArr[0] / 1e6
            val lng = latLngArr[1] / 1e6
            val latLng = doubleArrayOf(lat, lng)
            lastLatLngList.add(latLng)
            tempList.add(latLng)
        }
        val pauseIndexList = ArrayList<Int>()
        if (isReDraw) {
            for ((startIndex, _) in pauses) {
                pauseIndexList.add(startIndex)
            }
        }
        // Each pause's first element is a point index where getSections cuts the line.
        for ((startIndex, _) in pauses) {
            pauseIndexList.add(startIndex)
        }

        Handler(Looper.getMainLooper()).post {
            observeRunLine(DrawMapLine(tempList, pauseIndexList, isReDraw))
        }
    }

    /**
     * Main thread only. A redraw clears the map and the start marker; otherwise new polylines are
     * added over the old ones. A batch still queued when the view is disposed is dropped.
     */
    private fun observeRunLine(drawMapLine: DrawMapLine) {
        if (drawMapLine.list.isEmpty() || disposed) {
            return
        }
        if (drawMapLine.isReDraw) {
            startMarker?.remove()
            startMarker = null
            mapView.map.clear()
        }

        val polylineList: List<List<LatLng>> = getSections(drawMapLine)
        for (polyline in polylineList) {
            val polylineOptions = PolylineOptions()
                .width(15f)
                .color(Color.argb(255, 255, 91, 61))
                .addAll(polyline)
                .zIndex(7f)
            mapView.map.addPolyline(polylineOptions)
        }

        // Placed only when absent, so it stays at the first point of the first batch until a
        // redraw clears it and the full track's first point replaces it.
        if (startMarker==null) {
            val recordStartIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_start)
            val startLatLng = drawMapLine.list[0]
            val startLat = startLatLng[0]
            val startLng = startLatLng[1]
            this.startMarker = mapView.map.addMarker(MarkerOptions().icon(recordStartIcon).position(toLatLng(startLat, startLng)).zIndex(8f))
        }
    }

    /**
     * Cuts the batch at positions listed in pauseIndexList: the point at a pause index is dropped
     * and the next point opens a new section, so 5 points with pauses [2] give p0,p1 and p3,p4.
     * Without pauses the batch is one polyline.
     */
    private fun getSections(drawMapLine: DrawMapLine): List<List<LatLng>> {
        val polylineList = mutableListOf<List<LatLng>>()
        if (drawMapLine.pauseIndexList.size > 0) {
            var polylinePoints = mutableListOf<LatLng>()
            polylineList.add(polylinePoints)
            for ((i, position) in drawMapLine.list.withIndex()) {
                val lat = position[0]
                val lng = position[1]
                val latLng = toLatLng(lat, lng)
                polylinePoints.add(latLng)
                if (drawMapLine.pauseIndexList.contains(i)) {
                    if (polylinePoints.size > 0) {
                        polylinePoints.removeAt(polylinePoints.lastIndex)
                    }
                    polylinePoints = mutableListOf<LatLng>()
                    polylineList.add(polylinePoints)
                }
            }
        } else {
            polylineList.add(toLatLngs(drawMapLine.list))
        }
        return polylineList
    }

    private fun toLatLngs(latLngList: List<DoubleArray>): List<LatLng> {
        val ls = mutableListOf<LatLng>()
        for ((lat, lng) in latLngList) {
            ls.add(toLatLng(lat, lng))
        }
        return ls
    }

    /**
     * Runs the point through JZLocationConverter.wgs84ToGcj02 and builds the map LatLng from the
     * first two values returned.
     */
    private fun toLatLng(latitude: Double, longitude: Double): LatLng {
        val latLng = JZLocationConverter.wgs84ToGcj02(latitude, longitude)
        return LatLng(latLng[0], latLng[1])
    }

    override fun getView(): View {
        return mapView
    }

    /**
     * The flag is set first so batches still queued return early; unregistering ends timer-driven
     * drawLine calls.
     */
    override fun dispose() {
        disposed = true
        mapView.onPause()
        mapView.onDestroy()
        methodChannel.setMethodCallHandler(null)
        EventBus.getDefault().unregister(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "zoomToCurrentLocation") {
            val location = mapView.map.myLocation
            // Centres at zoom 12 only when the map reports a location with non-zero altitude,
            // using its coordinates without toLatLng; otherwise Dart gets an error result.
            if (location != null && location.altitude != 0.0) {
                mapView.map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            location.latitude,
                            location.longitude
                        ), 12f
                    )
                )
                result.success(true)
            } else {
                result.error("无定位", "无定位", "无定位")
            }
        } else if (call.method == "zoomToFull") {
            result.notImplemented()
        } else {
            result.notImplemented()
        }
    }

}
