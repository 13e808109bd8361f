/*
 * Creates a GaodeRideMapView for each Flutter platform view of the registered type; creation
 * arguments are decoded with StandardMessageCodec but ignored.
 */
package com.pelronex.cycling.record

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GaodeRideMapViewFactory(private val flutterEngine: FlutterEngine, createArgsCodec: MessageCodec<Any>): PlatformViewFactory(createArgsCodec) {

    companion object {
        /**
         * Call once per engine before Dart embeds a view of type "com.pelronex.cycling/GaodeRideMap";
         * the name must match.
         */
        fun register(flutterEngine: FlutterEngine) {
            flutterEngine.platformViewsController.registry
                .registerViewFactory("com.pelronex.cycling/GaodeRideMap", GaodeRideMapViewFactory(flutterEngine, StandardMessageCodec.INSTANCE))
        }
    }

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // The engine's dartExecutor is the messenger, so the per-view channel named with viewId
        // talks to this engine's Dart code.
        return GaodeRideMapView(context, flutterEngine.dartExecutor, viewId)
    }
}
