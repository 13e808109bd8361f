/*
 * Exposes push alias handling to Flutter. register and deregister read an "alias" string from the
 * map argument, add or remove it through PushUtils under the alias type "UID", and reply true.
 * init replies with an empty map and any other name gets an error reply. A second channel,
 * push_event, is given a handler with an empty body.
 */
package com.pelronex.cycling.channel

import android.app.Activity
import com.pelronex.cycling.utils.PushUtils
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class PushChannel(private val activity: Activity) {

    fun registerWith(flutterEngine: FlutterEngine) {
        val channel = MethodChannel(flutterEngine.dartExecutor, "com.pelronex.cycling/push")
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "init" -> {
                    result.success(HashMap<Any, Any>())
                }
                "register" -> {
                    // The arguments must be a map whose "alias" value is a String; anything else
                    // throws at the cast before PushUtils is called.
                    val alias: String = (call.arguments as Map<String, *>)["alias"] as String
                    PushUtils.addAlias(activity, alias, "UID")
                    result.success(true);
                }
                "deregister" -> {
                    val alias: String = (call.arguments as Map<String, *>)["alias"] as String
                    PushUtils.removeAlias(activity, alias, "UID")
                    result.success(true);
                }
                else -> result.error("FlutterMethodNotImplemented", "", "")
            }
        }
        MethodChannel(flutterEngine.dartExecutor, "com.pelronex.cycling/push_event").setMethodCallHandler { call, result ->
        }
    }
}
