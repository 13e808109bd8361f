/*
 * Exposes ride recording control to Flutter by mapping each method name on one channel to a call
 * on the RecordManagerHandler singleton, and answering with a boolean, a status value or a map of
 * plain values. The Activity passed in is the context for starting and closing the running service
 * and for reading the saved run through RunInfoMapper. Recording state lives in the singleton, so
 * the channel keeps none of its own, and each call from Dart acts on whatever session the handler
 * holds at that moment.
 */
package com.pelronex.cycling.channel

import android.app.Activity
import android.content.Context
import co.evterix.app.running.service.ServiceUtils
import com.alibaba.fastjson.JSON
import com.pelronex.cycling.record.RecordManagerHandler
import com.pelronex.cycling.record.RunInfoMapper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges the "com.pelronex.cycling/sport_record" channel to the RecordManagerHandler singleton. Every
 * branch answers the result exactly once.
 */
class SportRecordChannel(private val activity: Activity) {


    /**
     * Must be called once the engine exists; the handler is set on the engine's Dart executor
     * under this channel name.
     */
    fun registerWith(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor,
            "com.pelronex.cycling/sport_record"
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "start" -> {
                    RecordManagerHandler.getInstance().start()
                    result.success(true)
                }
                "stop" -> {
                    // Stop first pauses with the flag true and then stops with both arguments
                    // zero; the plain pause below differs only in passing false.
                    RecordManagerHandler.getInstance().pause(true)
                    RecordManagerHandler.getInstance().stop(0, 0)
                    result.success(true)
                }
                "pause" -> {
                    RecordManagerHandler.getInstance().pause(false)
                    result.success(true)
                }
                "resume" -> {
                    RecordManagerHandler.getInstance().resume()
                    result.success(true)
                }
                "reset" -> {
                    RecordManagerHandler.getInstance().reset()
                    result.success(true)
                }
                "openService" -> {
                    // The cast is unchecked and each key is forced with !!, so arguments that are
                    // not a map, or that lack autoRide or autoPause, throw inside the handler
                    // instead of answering.
                    val arguments = call.arguments as Map<String, Boolean>
                    // The service is started before either option is written to the record
                    // manager's info.
                    ServiceUtils.startRunningService(activity)
                    RecordManagerHandler.getInstance().recordManager.info.setDebugAutoRun(arguments["autoRide"]!!)
                    // true 自动暂停; false 不自动暂停
                    RecordManagerHandler.getInstance().recordManager.info.setAutoPause(arguments["autoPause"]!!)
                    result.success(true)
                }
                "closeService" -> {
                    RecordManagerHandler.getInstance().closeSportMode(activity)
                    result.success(true)
                }

                "getStatus" -> {
                    result.success(RecordManagerHandler.getInstance().status)
                }

                "getData" -> {
                    // A new mapper reads the saved run on every call; start and end times are
                    // scaled by 1000, so a stored 1600 reaches Dart as 1600000.
                    val runInfoMapper = RunInfoMapper(activity)
                    val runInfo = runInfoMapper.getRunInfo()
                    val data = HashMap<String, Any>()

                    data["meter"] = runInfo.getMeter()

                    data["second"] = runInfo.getSecond()
                    data["startTime"] = runInfo.starttime * 1000
                    data["endTime"] = runInfo.endtime * 1000


                    data["rideId"] = runInfo.runid

                    data["sampleInterval"] = runInfo.sampleinterval

                    // The content, altitude and pause lists go out as fastjson strings, so the
                    // Dart side must decode them itself.
                    data["content"] = JSON.toJSONString(runInfo.content)
                    data["altitude"] = JSON.toJSONString(runInfo.altitude)
                    data["pauseTime"] = JSON.toJSONString(runInfo.pause)

                    data["climb"] = runInfo.getClimb()
                    data["maxSpeed"] = runInfo.getMaxSpeed()

                    result.success(data)
                }
                "getSampleData" -> {
                    val recordManagerHandler = RecordManagerHandler.getInstance()
                    // This map admits null values, so any live field the handler reports as null
                    // is passed through unchanged.
                    val sampleData = HashMap<String, Any?>()
                    sampleData["second"] = recordManagerHandler.second
                    sampleData["meter"] = recordManagerHandler.meter
                    sampleData["status"] = recordManagerHandler.status
                    sampleData["currentSpeed"] = recordManagerHandler.currentSpeed
                    // gpsAccuracy carries the boolean from isGPSStabilize, not a numeric accuracy.
                    sampleData["gpsAccuracy"] = recordManagerHandler.isGPSStabilize()
                    result.success(sampleData)
                }
                "setAutoRide" -> {
                    // Only the auto-ride flag on the current info changes; unlike openService, no
                    // service is started.
                    val arguments = call.arguments as Map<String, Boolean>
                    val recordManagerHandler = RecordManagerHandler.getInstance()

                    recordManagerHandler.recordManager.info.setDebugAutoRun(arguments["autoRide"]!!)
                    result.success(true)

                }
                "setAutoPause" -> {
                    val arguments = call.arguments as Map<String, Boolean>
                    val recordManagerHandler = RecordManagerHandler.getInstance()

                    recordManagerHandler.recordManager.info.setAutoPause(arguments["autoPause"]!!)
                    result.success(true)

                }
                else -> result.notImplemented()
            }
        }
    }
}
