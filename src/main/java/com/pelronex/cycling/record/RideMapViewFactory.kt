/*
 * Builds the native ride map view that Flutter embeds under the "com.pelronex.cycling/RideMap"
 * type. Each create call sets the map SDK's privacy flags and reads the decoded argument map. It
 * then passes the optional "record" map, the "SelectMapTypeKey" string and the engine's Dart
 * executor on to RideMapView.
 */
package com.pelronex.cycling.record

import android.content.Context

import com.amap.api.location.AMapLocationClient

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class RideMapViewFactory(
    private val flutterEngine: FlutterEngine,
    createArgsCodec: MessageCodec<Any>,
) : PlatformViewFactory(createArgsCodec) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // 隐私条款etc
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)

        // The argument map's "record" entry may be absent and is then passed on as null, while
        // "SelectMapTypeKey" has to be a String.
        args as MutableMap<String, Any>

        val record = args["record"] as MutableMap<String, Any>?

        return RideMapView(
            context,
            flutterEngine.dartExecutor,
            viewId,
            record,
            args["SelectMapTypeKey"] as String
        )
    }

    /** 注册 */
    companion object {
        fun register(flutterEngine: FlutterEngine) {
            // The id string has to match the viewType the Dart side asks for.
            flutterEngine.platformViewsController.registry.registerViewFactory(
                "com.pelronex.cycling/RideMap",
                RideMapViewFactory(flutterEngine, StandardMessageCodec.INSTANCE)
            )
        }
    }
}
