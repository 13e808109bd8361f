/*
 * Creates the record map for each Flutter platform view of one type. register binds this factory
 * under the view type name. create records AMap privacy consent and then builds a RecordMapView
 * from the creation arguments.
 */
package com.pelronex.cycling.record

import android.content.Context
import com.amap.api.location.AMapLocationClient
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class RecordMapViewFactory(private val flutterEngine: FlutterEngine, createArgsCodec: MessageCodec<Any>) :
    PlatformViewFactory(createArgsCodec) {

    /**
     * Consent is recorded before RecordMapView is built, since its constructor creates the map at
     * once. args must be a map holding record and SelectMapTypeKey, or the casts throw.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)

        val params = args as Map<String, Any>
        // The view's channel runs over the engine's Dart executor.
        val messenger = flutterEngine.dartExecutor
        val record = params["record"] as Map<String, Any>
        val keyMap = params["SelectMapTypeKey"] as String
        return RecordMapView(context, messenger, viewId, record,  keyMap)
    }

    companion object {
        fun register(flutterEngine: FlutterEngine) {
            flutterEngine.platformViewsController.registry
                .registerViewFactory(
                    "com.pelronex.cycling/RecordMap",
                    RecordMapViewFactory(
                        flutterEngine,
                        StandardMessageCodec.INSTANCE
                    )
                )
        }
    }

}
