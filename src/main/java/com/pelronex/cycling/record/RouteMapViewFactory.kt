/*
 * Creates RouteMapView instances for Flutter under the "com.pelronex.cycling/RouteMap" type. Each
 * call sets the map SDK's privacy flags and then reads the string-keyed argument map. The view
 * receives the engine's Dart executor as the messenger for its per-view channel.
 */
package com.pelronex.cycling.record

import android.content.Context

import com.amap.api.location.AMapLocationClient

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class RouteMapViewFactory(
    private val flutterEngine: FlutterEngine,
    createArgsCodec: MessageCodec<Any>,
) : PlatformViewFactory(createArgsCodec) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // 隐私条款etc
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)

        args as MutableMap<String, Any>
        // "route" is cast to a non-null map because RouteMapView draws from it in its constructor;
        // "SelectMapTypeKey" has to be a String.
        return RouteMapView(
            context,
            flutterEngine.dartExecutor,
            viewId,
            args["route"] as MutableMap<String, Any>,
            args["SelectMapTypeKey"] as String
        )
    }

    /** 注册 */
    companion object {
        /**
         * This must be called on the engine before Flutter requests a view of this type.
         */
        fun register(flutterEngine: FlutterEngine) {
            flutterEngine.platformViewsController.registry.registerViewFactory(
                "com.pelronex.cycling/RouteMap",
                RouteMapViewFactory(flutterEngine, StandardMessageCodec.INSTANCE)
            )
        }
    }
}
