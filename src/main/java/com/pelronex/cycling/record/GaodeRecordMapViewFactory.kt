/*
 * Creates a GaodeRecordMapView for each Flutter platform view of type
 * "com.pelronex.cycling/GaodeRecordMap", and register adds the factory to the engine's registry.
 * Creation arguments are decoded with StandardMessageCodec and must be a map holding a "record"
 * map, or the casts throw.
 */
package com.pelronex.cycling.record

import android.content.Context

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GaodeRecordMapViewFactory(private val flutterEngine: FlutterEngine, createArgsCodec: MessageCodec<Any>) : PlatformViewFactory(createArgsCodec) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        args as Map<*, *>
        // The engine's dartExecutor serves as the messenger for the view's per-id channel.
        return GaodeRecordMapView(context, flutterEngine.dartExecutor, viewId, args["record"] as Map<String, Any>)
    }

    companion object {
        fun register(flutterEngine: FlutterEngine) {
            flutterEngine.platformViewsController.registry
                    .registerViewFactory("com.pelronex.cycling/GaodeRecordMap", GaodeRecordMapViewFactory(flutterEngine, StandardMessageCodec.INSTANCE))
        }
    }
}
