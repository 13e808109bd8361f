/*
 * Registers the factory that Flutter calls whenever Dart asks for a
 * "com.pelronex.cycling/GaodeLocationMap" platform view. Each call builds a new
 * GaodeLocationMapView on the engine's Dart executor, and the creation args are not used.
 */
package com.pelronex.cycling.record

import android.content.Context

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class LocationMapViewFactory(
    private val flutterEngine: FlutterEngine,
    createArgsCodec: MessageCodec<Any>
) : PlatformViewFactory(createArgsCodec) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Every request builds a separate map instance, even when one is already on screen.
        return GaodeLocationMapView(context, flutterEngine.dartExecutor, viewId)

    }

    companion object {
        fun register(flutterEngine: FlutterEngine) {
            val codec = StandardMessageCodec.INSTANCE
            // This has to run before Dart creates the view, and the type string must match the
            // Dart side exactly.
            flutterEngine.platformViewsController.registry.registerViewFactory(
                "com.pelronex.cycling/GaodeLocationMap",
                LocationMapViewFactory(flutterEngine, codec)
            )
        }
    }
}
