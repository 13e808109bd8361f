/*
 * Turns the Dart-side creation arguments, decoded with StandardMessageCodec, into the record map
 * each route view draws from.
 */
package com.pelronex.cycling.record

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Creates GaodeRouteMapView instances for Flutter under "com.pelronex.cycling/GaodeRouteMap";
 * registration must happen before Dart embeds one.
 */
class GaodeRouteMapViewFactory(private val flutterEngine: FlutterEngine, createArgsCodec: MessageCodec<Any>): PlatformViewFactory(createArgsCodec) {

    companion object {
        fun register(flutterEngine: FlutterEngine) {
            flutterEngine.platformViewsController.registry
                .registerViewFactory("com.pelronex.cycling/GaodeRouteMap", GaodeRouteMapViewFactory(flutterEngine, StandardMessageCodec.INSTANCE))
        }
    }

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // args must be a map holding a "route" map, which GaodeRouteMapView reads for
        // locationDetail; null args or a wrong type throws a cast error here.
        val map = args as Map<String, Any>
        // Each view's channel is named with its viewId on the engine's dartExecutor.
        return GaodeRouteMapView(context, flutterEngine.dartExecutor, viewId, map["route"] as Map<String, Any>)
    }
}
