/*
 * Shows a cycling map inside a Flutter platform view, drawing the ride being recorded, an optional
 * saved route and the rider's position on an AMap MapView, and answering calls on a method
 * channel. The recorded track is read from RecordManagerHandler once at construction and then on
 * each one-second timer event. drawLine fetches only points it has not drawn yet, on the calling
 * thread, and posts them to the main thread, where gaodeObserveRunLine splits them at pauses into
 * polylines. The map's location layer gets a single fix from an AMapLocationClient started in
 * activate, and the orientation sensor turns the position marker. dispose sets a flag that posted
 * drawing checks, then releases the sensor, location client, map, channel and EventBus
 * subscription.
 */
package com.pelronex.cycling.record

import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import co.evterix.app.eventbus.OnTimer1sActionEvent
import co.evterix.app.record.utils.JZLocationConverter

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.pelronex.cycling.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * record, when given, must hold a String under "path"; it is drawn once as the saved route.
 */
class RideMapView(context: Context,messenger:BinaryMessenger,viewId: Int,record:Map<String,Any>?,mapType:String) :
    PlatformView, MethodChannel.MethodCallHandler, AMapLocationListener, LocationSource,
    SensorEventListener {
    private val TAG = "RideMapView"
    /**
     * The channel name includes viewId, so each view instance gets its own channel.
     */
    private val methodChannel =  MethodChannel(messenger,"com.pelronex.cycling/RideMap_$viewId")

    private val mContext:Context = context
    private var mRecord:Map<String,Any>? = record
    private val mapView = MapView(context)
    /**
     * First successful fix; once it is set, later fixes are ignored.
     */
    private var gaodeLocation: AMapLocation? = null
    /**
     * Every recorded point drawn so far, in degrees. Its size is the offset passed to getLatLngs,
     * and its last entry joins each new batch to the line already on the map.
     */
    private var lastLatLngList = ArrayList<DoubleArray>()
    private var roadStartMarker: Marker? = null
    private var roadEndMarker: Marker? = null
    private var gaodeStartMarker: Marker? = null
    /**
     * Pause list seen at the last draw; a change in its size triggers a full redraw.
     */
    var lastPauses = ArrayList<IntArray>()
    /**
     * Saved route points as integer degrees times 1e6, parsed from the record's path.
     */
    private var latLngList:ArrayList<IntArray>?=null
    /**
     * Marker for the current position, replaced on each setMarker call and turned by
     * onSensorChanged.
     */
    private var mGPSMarker: Marker? = null
    private var mListener: LocationSource.OnLocationChangedListener?=null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private lateinit var markOptions: MarkerOptions
    private lateinit var mSM: SensorManager
    private var mSensor: Sensor? = null
    /**
     * Set first in dispose; drawing posted to the main thread checks it so nothing is added to a
     * destroyed map.
     */
    private var disposed = false

    init {
        methodChannel.setMethodCallHandler(this)
        mSM = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Devices without an orientation sensor get no marker turning.
        mSensor = mSM.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        mSensor?.let { mSM.registerListener(this,it,SensorManager.SENSOR_DELAY_UI) }
        mapView.onCreate(null)
        mapView.map.setLocationSource(this)// 设置定位监听
        // With this object set as the location source just above, enabling the layer makes the map
        // call activate, which starts the location client.
        mapView.map.isMyLocationEnabled =
            true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        mapView.map.animateCamera(CameraUpdateFactory.zoomTo(13f))
        mapView.map.uiSettings.isZoomControlsEnabled = false
        mapView.map.uiSettings.isCompassEnabled = false
        //style  -》 create style
        loadCustomStyle(mapView,context)
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        mapView.map.myLocationStyle =
            MyLocationStyle().myLocationIcon(
                BitmapDescriptorFactory.fromResource(R.mipmap.ic_run_location)
            )
                .radiusFillColor(0x100000FF)
                .strokeWidth(0f)
                .strokeColor(Color.TRANSPARENT)
                .myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE)
        // onCreate and onResume run here and onPause and onDestroy in dispose, so the map lives as
        // long as this view.
        mapView.onResume()
        // Draws the points the recorder already holds before EventBus registration starts the
        // per-second updates.
        drawLine()
        EventBus.getDefault().register(this)
        mRecord?.let { drawRoute(it) }

    }
    /**
     * Turns a path such as "[30123456,120123456]-[30123500,120123600]" into the JSON
     * "[[30123456,120123456],[30123500,120123600]]" and parses it into integer pairs. The cast
     * throws if "path" is missing or not a String. Drawing is posted to the main thread.
     */
    private fun drawRoute(record:Map<String,Any?>){
        val path = record["path"] as String
        val data = "[" + path.replace("]-[", "],[") + "]"
        latLngList = Gson().fromJson(data,object : TypeToken<ArrayList<IntArray>>() {}.type)
        latLngList?.let {
            Handler(Looper.getMainLooper()).post {
                drawRoadLine(it)
            }
        }
    }
    /**
     * Runs on an EventBus background thread, which is why drawLine is synchronized against the
     * call from the constructor.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onRunningUpdateNotifyEvent(event: OnTimer1sActionEvent) {
        drawLine()
    }

    /**
     * Asks for points starting at the count already drawn and converts each integer pair to
     * degrees by dividing by 1e6, so 30123456 becomes 30.123456. When the number of pauses has
     * changed, the whole track is fetched from index 0 and marked as a redraw, so the map is
     * cleared and the line rebuilt with its new gaps.
     */
    @Synchronized
    private fun drawLine() {
        var latLngs: Array<IntArray>?
        var isReDraw = false
        try {
            latLngs = RecordManagerHandler.getInstance().getLatLngs(lastLatLngList.size)
        } catch (e: Exception) {
            e.printStackTrace()
            // Nothing is drawn this tick; lastLatLngList is unchanged, so the next timer event
            // asks from the same offset.
            return
        }
        // An empty batch returns before pauses are read, so a pause change is only noticed once
        // new points arrive.
        if (latLngs!!.size == 0) {
            return
        }
        val pauses = ArrayList(RecordManagerHandler.getInstance().pauses.asList())
        if (lastPauses.size != pauses.size) {
            isReDraw = true
            // Cleared so the full track refills it below and no carried-over point starts the
            // batch.
            lastLatLngList.clear()
            try {
                latLngs = RecordManagerHandler.getInstance().getLatLngs(0)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        lastPauses = pauses
        val latlngs = ArrayList<DoubleArray>()
        if (lastLatLngList.isNotEmpty()) {
            // Starting the batch with the last drawn point makes the new polyline begin where the
            // previous one ended.
            latlngs.add(lastLatLngList[lastLatLngList.size - 1])
        }
        for (tmp in latLngs) {
            val pos = DoubleArray(2)
            pos[0] = tmp[0] / 1e6
            pos[1] = tmp[1] / 1e6
            lastLatLngList.add(pos)
            latlngs.add(pos)
        }
        // Holds the first element of each pause; getGaodeSections compares these with positions in
        // latlngs to break the line.
        val pauseIndexList = ArrayList<Int>()
        if (isReDraw) {
            for (pause in pauses) {
                pauseIndexList.add(pause[0])
            }
        }
        for (pause in pauses) {
            pauseIndexList.add(pause[0])
        }
        // Map overlays are changed on the main looper; latlngs and pauseIndexList are new lists
        // that this method does not touch again.
        Handler(Looper.getMainLooper()).post { gaodeObserveRunLine(DrawMapLine(latlngs,pauseIndexList,isReDraw)) }
    }

    /**
     * Fits the camera to the bounds of all given route points with 250 pixels of padding.
     */
    private fun gaodeAnimateCamera(latlngs: List<IntArray>) {
        val builder = LatLngBounds.builder()
        for (latlng in roadToLatLngs(latlngs)) {
            builder.include(latlng)
        }
        mapView.map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 250))
    }
    /**
     * Draws the saved route as a 12 px blue line with start and end markers. The start marker is
     * removed and added again on each call, while the end marker is added only while roadEndMarker
     * is null.
     */
    private fun drawRoadLine(latLngList: ArrayList<IntArray>) {
        if (latLngList.isNotEmpty() && !disposed) {
            if(this.roadStartMarker != null) {
                this.roadStartMarker?.remove()
                this.roadStartMarker = null
            }
            // A single-point route draws nothing.
            if (latLngList.size >= 2) {
                // zIndex 7 keeps the line below the markers at 8.
                mapView.map.addPolyline(
                    PolylineOptions().width(12f)
                        .color(
                            Color.parseColor(
                                "#FF1D89E5"
                            )
                        )
                        .useGradient(false)
                        .addAll(roadToLatLngs(latLngList)).zIndex(7.0f)
                )
                if (roadStartMarker == null) {
                    val descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.amap_start)
                    val startLatLng = latLngList[0]
                    roadStartMarker = mapView.map.addMarker(
                        MarkerOptions().icon(descriptor).position(
                            roadToLatLng(
                                startLatLng[0],
                                startLatLng[1]
                            )
                        ).zIndex(8.0f)
                    )
                    // Centre anchoring puts the middle of the icon on the first route point.
                    roadStartMarker?.setAnchor(0.5f, 0.5f)
                }
                if (roadEndMarker == null) {
                    val descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)
                    val endLatLng = latLngList[latLngList.size - 1]
                    roadEndMarker = mapView.map.addMarker(
                        MarkerOptions().icon(descriptor).position(
                            roadToLatLng(
                                endLatLng[0],
                                endLatLng[1]
                            )
                        ).zIndex(8.0f)
                    )
                    roadEndMarker?.setAnchor(0.5f, 0.5f)
                }
            }
        }
    }
    /**
     * Draws one batch of the recorded track. On a redraw it drops the start marker and clears the
     * map, which also removes the saved route, then draws the whole track again; otherwise the
     * batch is added as further polyline sections.
     */
    private fun gaodeObserveRunLine( drawMapLine: DrawMapLine) {
        // A batch still queued when the view is disposed is dropped.
        if (drawMapLine.list.isNotEmpty() && !disposed) {
            if(drawMapLine.isReDraw){
                gaodeStartMarker?.remove()
                gaodeStartMarker = null
                mapView.map.clear()
            }
            val sections = getGaodeSections(drawMapLine)
            // gaodeStartMarker is null on the first batch and right after a redraw, so only later
            // batches move the position marker to the newest point.
            if (gaodeStartMarker != null) {
                setMarker(
                    LatLng(
                        sections[sections.size - 1][sections[sections.size - 1].size - 1].latitude,
                        sections[sections.size - 1][sections[sections.size - 1].size - 1].longitude
                    )
                )
            }
            // Each section is its own polyline, so pauses show as gaps.
            for (section in sections) {
                mapView.map.addPolyline(
                    PolylineOptions().width(15f)
                        .color(Color.argb(255, 255, 91, 61))
                        .addAll(section).zIndex(7.0f)
                )
            }
            // The camera follows the newest point without changing the zoom.
            mapView.map.animateCamera(
                CameraUpdateFactory.newLatLng(
                    sections[sections.size - 1][sections[sections.size - 1].size - 1]
                )
            )
            // On the first batch and after a redraw, the first point in the batch is the first
            // point of the track.
            if (gaodeStartMarker == null) {
                val descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_start)
                val startLatLng = drawMapLine.list[0]
                gaodeStartMarker = mapView.map.addMarker(
                    MarkerOptions().icon(descriptor).position(
                        gaodeToLatLng(startLatLng[0], startLatLng[1])
                    ).zIndex(8.0f))
            }
        }
    }
    /**
     * Splits the batch into sections at pause indexes, converting each point with gaodeToLatLng.
     * The point at a pause index is added and then removed, so it belongs to no section. For five
     * points with pause index 2 the result is [p0, p1] and [p3, p4]; with no pauses the whole
     * batch is one section.
     */
    private fun getGaodeSections(drawMapLine:DrawMapLine): List<List<LatLng>> {
        val gaodeSections: MutableList<List<LatLng>> = ArrayList()
        if (drawMapLine.pauseIndexList.size > 0) {
            var list: MutableList<LatLng> = ArrayList()
            gaodeSections.add(list)
            for (i in 0 until drawMapLine.list.size) {
                list.add(
                    gaodeToLatLng(
                        drawMapLine.list[i][0],
                        drawMapLine.list[i][1]
                    )
                )
                if (drawMapLine.pauseIndexList.contains(i)) {
                    if (list.size > 0) {
                        list.removeAt(list.size - 1)
                    }
                    list = ArrayList()
                    gaodeSections.add(list)
                }
            }
        } else {
            gaodeSections.add(gaodeToLatLngs(drawMapLine.list))
        }
        return gaodeSections
    }
    private fun roadToLatLngs( latLngList: List<IntArray>): List<LatLng> {
        val gaodeLatLngList: MutableList<LatLng> = ArrayList()
        for (latLng in latLngList) {
            gaodeLatLngList.add(roadToLatLng(latLng[0], latLng[1]))
        }
        return gaodeLatLngList
    }
    /**
     * Scales integer degrees times 1e6 back to degrees with no wgs84ToGcj02 step, unlike
     * gaodeToLatLng.
     */
    private fun roadToLatLng( latitude: Int, longitude: Int): LatLng {
        return LatLng(latitude.toDouble() / 1e6, longitude.toDouble() / 1e6)
    }
    private fun gaodeToLatLngs( latLngList: List<DoubleArray>): List<LatLng> {
        val gaodeLatLngList: MutableList<LatLng> = ArrayList()
        for (latLng in latLngList) {
            gaodeLatLngList.add(gaodeToLatLng(latLng[0], latLng[1]))
        }
        return gaodeLatLngList
    }
    /**
     * Recorded points pass through JZLocationConverter.wgs84ToGcj02 before use; the returned array
     * holds latitude then longitude.
     */
    private fun gaodeToLatLng( latitude: Double, longitude: Double): LatLng {
        val doubles =
            JZLocationConverter.wgs84ToGcj02(latitude, longitude)
        return LatLng(doubles[0], doubles[1])
    }
    private fun toLatLng(latitude: Double, longitude: Double): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun getView(): View {
        return mapView
    }

    /**
     * disposed is set before anything is torn down so drawing already posted to the main thread
     * finds it and returns.
     */
    override fun dispose() {
        disposed = true
        mSM.unregisterListener(this)
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
        mapView.onPause()
        mapView.onDestroy()
        // Removing the handler and the EventBus subscription stops further method calls and timer
        // events from reaching this view.
        methodChannel.setMethodCallHandler(null)
        EventBus.getDefault().unregister(this)

    }

    /**
     * zoomToCurrentLocation answers true after moving the camera, or an error when no location is
     * known; every other method, zoomToFull included, is reported as not implemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method){
            "zoomToCurrentLocation"->{
                Log.d(TAG, "点击了请求定位按钮")
                //优先当前的位置，其次上一次的位置
                var location: Location? = mapView.map.myLocation
                if(location == null){
                    // mLocationClient is null until activate runs, which leaves location null
                    // here.
                    location = mLocationClient?.lastKnownLocation
                }
                if(location == null){
                    result.error("无定位","无定位","无定位")
                }else{
                    zoomToCurrentLocation(location)
                    result.success(true)
                }
            }
            "zoomToFull"->{
                result.notImplemented()
            }
            else->{
                result.notImplemented()
            }
        }
    }
    /**
     * Centres on the location at zoom 17, closer than the zoom 13 set at start.
     */
    private fun zoomToCurrentLocation(location:Location){
        Log.d(TAG, "zoomToCurrentLocation: $location")
        mapView.map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    location.latitude,location.longitude
                ),
                17f
            )
        )
    }
    //change position
    private fun setMarker(latLng: LatLng?) {
        // Removing the old marker first keeps at most one position marker on the map.
        if (null != mGPSMarker) {
            mGPSMarker!!.remove()
        }
        // The anchor puts the point 70% down the icon, centred across it, on latLng.
        markOptions = MarkerOptions()
        markOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_run_location))
            .anchor(
                0.5f,
                0.7f
            )
        mGPSMarker = mapView.map.addMarker(markOptions)
        // A new marker starts unrotated until the next orientation event sets its angle.
        mGPSMarker?.position = latLng
        mapView.invalidate()
    }
    override fun onLocationChanged(location: AMapLocation) {
        Log.d(TAG, "onLocationChanged: $location")
        // Only the first successful fix (errorCode 0) places the marker and reaches the map's
        // location layer. Location updates then stop, so later fixes never arrive.
        if (gaodeLocation == null && location.errorCode == 0) {
            gaodeLocation = location
            setMarker(LatLng(gaodeLocation!!.latitude, gaodeLocation!!.longitude))
            mListener?.onLocationChanged(location)
            mLocationClient?.stopLocation()
        }
    }

    /**
     * Called by the map when its location layer is switched off. The client is stopped and
     * destroyed but mLocationClient keeps its reference, so dispose still reaches it.
     */
    override fun deactivate() {
        mListener = null
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
    }

    /**
     * Called by the map once the location layer is enabled in init. Keeps the map's listener for
     * onLocationChanged, moves the camera to the client's cached location if there is one, and
     * starts continuous high-accuracy updates every 20000 ms, which onLocationChanged stops after
     * the first good fix.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // 设置监听
        mListener = listener
        mLocationClient = AMapLocationClient(mContext)
        // 设置回调接口
        mLocationClient?.setLocationListener(this)
        // 更新位置信息
        if (mLocationClient != null) {
            val lastKnownLocation: Location? = mLocationClient?.lastKnownLocation
            if (lastKnownLocation != null) {
                zoomToCurrentLocation(lastKnownLocation)
            }
        }
        // 初始化定位参数
        mLocationOption = AMapLocationClientOption()
        // 设置定位模式为高精度
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置为需要返回地址信息
        mLocationOption?.isNeedAddress = true
        // 设置定位间隔 false表示按照一定间隔定位
        mLocationOption?.isOnceLocation = false
        // 设置强制刷新WIFI
        mLocationOption?.isWifiActiveScan = true
        // 设置不允许模拟位置
        mLocationOption?.isMockEnable = false
        // 设置定位间隔
        mLocationOption?.interval = 20000
        // 给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        // 启动定位
        mLocationClient?.startLocation()
    }

    /**
     * Sets the marker angle to 360 minus the sum of the sensor's first value and the camera
     * bearing, wrapped into range.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ORIENTATION) {
            val x = event.values[0] // 获取Z轴的旋转角度
            // 当地图相对于指南针方向变化时，z轴的索引位置也在实时更新
            // 此时Marker的角度的改变，应该也随着角度的改变而变化
            val bearing = mapView.map.cameraPosition.bearing
            // With x = 300 and bearing = 90 the sum is 390, giving 360 - 30 = 330; x = 100 and
            // bearing = 20 give 240. Inputs below 360 keep the sum under 720, so one wrap is
            // enough.
            if (x + bearing > 360) {
                mGPSMarker?.rotateAngle = 360f - (x + bearing - 360f)
            } else {
                mGPSMarker?.rotateAngle = 360 - x - bearing
            }
        }
    }

    /**
     * Accuracy changes are ignored; only the angle values are used.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

}
