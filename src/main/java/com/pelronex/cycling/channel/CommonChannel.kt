/*
 * Answers Flutter calls on the common method channel, with one when branch per method name. Most
 * branches read device, window or package state and reply at once through result.success, and
 * unknown names get an error reply. launchUrl is shared with the host activity: MainActivity sets
 * it before the engine starts and getLaunchUrl hands it out once. The install channel name comes
 * from Walle and falls back to the CHANNEL_VALUE manifest meta-data.
 */
package com.pelronex.cycling.channel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import com.pelronex.cycling.permission.PermissionActivity
import com.pelronex.cycling.utils.NavigationMapUtils
import com.pelronex.cycling.utils.PermissionsUtils
import com.pelronex.cycling.utils.PushHelper
import com.pelronex.cycling.utils.SPUtil
import com.pelronex.cycling.view.SystemDialog
import com.meituan.android.walle.WalleChannelReader
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class CommonChannel(private val activity: Activity) {
    private val DEFAULT_INTERVAL_IN_MILLISECONDS = 1000L
    private val DEFAULT_MAX_WAIT_TIME = DEFAULT_INTERVAL_IN_MILLISECONDS * 5

    /**
     * Deep-link URL that opened the activity, where an empty string means none. getLaunchUrl
     * returns it and then resets it, so a second call gets "".
     */
    var launchUrl: String = "";

    fun registerWith(flutterEngine: FlutterEngine) {
        val methodChannel = MethodChannel(flutterEngine.dartExecutor, "com.pelronex.cycling/common")
        methodChannel.setMethodCallHandler { call, result ->
            val channel: String
            when {
                call.method == "debugMode" -> {
                    channel = getChannel()
                    Log.e("debugMode", channel)
                    // Maps the install channel to a mode number: "debug" gives 0, "alpha" gives 1
                    // and any unlisted channel gives 2. For "joyrun_inner" the alpha_mode intent
                    // extra decides; it defaults to true, so the answer is 1 unless the launching
                    // intent sets the extra to false.
                    when (channel) {
                        "debug" -> result.success(0)
                        "alpha" -> result.success(1)
                        "joyrun_inner" -> {
                            val alphaMode = activity.intent.getBooleanExtra("alpha_mode", true)
                            Log.e("debugMode-alphaMode", alphaMode.toString())
                            if (alphaMode) {
                                result.success(1)
                            }else{
                                result.success(2)
                            }
                        }
                        else -> result.success(2)
                    }
                }
                call.method == "openFlutter" -> {
                    channel = call.arguments as String
                    return@setMethodCallHandler result.success("")
                }
                call.method == "checkGPSPermissions" -> {
                    PermissionsUtils.checkGPSPermissions(activity)
                    result.success(true)
                }
                call.method == "isGPSPermission" -> result.success(PermissionsUtils.isGPSPermission(activity))
                call.method == "getWiFiName" -> {
                    // From Android O the name comes from the active network's extraInfo, and on
                    // older versions from the Wi-Fi connection's SSID. Either value is sent as the
                    // platform returns it, with no trimming of quotes.
                    val wifiName: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val connectivityManager = activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        connectivityManager.activeNetworkInfo!!.extraInfo
                    } else {
                        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        wifiManager.connectionInfo.ssid
                    }
                    result.success(wifiName)
                }
                // A fixed list, not a check of which map apps are installed.
                call.method == "getMapApps" -> result.success(listOf("gaode", "baidu"))
                call.method == "navigationMap" -> {
                    NavigationMapUtils.openMapApp(activity, call.arguments as Map<String, Any>)
                    // The reply is true once openMapApp returns; it does not report whether a map
                    // app opened.
                    result.success(true)
                }
                call.method == "closeApp" -> {
                    activity.finish()
                    result.success(true)
                }
                call.method == "openTaobao" -> {
                    // Requires a non-null "url" argument.
                    var url: String = call.argument("url")!!
                    // A link with no scheme, such as "//item.taobao.com/x", gets "taobao:" put
                    // before it.
                    url = if (url.contains(':')) url.replaceRange(0, url.indexOf(':'), "taobao") else "taobao:$url"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    result.success(true)
                }
                call.method == "initUmen" -> {
                    PushHelper.init(activity)
                    result.success(true)
                }
                call.method == "isInstallTaobao" -> result.success(NavigationMapUtils.appIsInstalled(activity, "com.taobao.taobao"))
                call.method == "startLocation" -> {
                    //获取LocationManager系统服务
                    var location: String = ""
                    // The reply is an empty string only when neither fine nor coarse permission is
                    // granted; holding either one is enough to continue.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        result.success("")
                        return@setMethodCallHandler
                    }
                    val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    // Only the last cached GPS fix is read and no update is requested, so with no
                    // cached fix the reply stays "". The longitude comes first: longitude 121.5
                    // and latitude 31.2 give "121.5,31.2".
                    val localLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    if (localLocation != null) {
                        location = localLocation.longitude.toString() + "," + localLocation.latitude
                    }
                    result.success(location)
                }
                call.method == "setupWeChatPlatform" -> {
                    // The credentials put in the map depend on the package name; for any other
                    // package only Enable is set.
                    val map: MutableMap<String, Any> = HashMap()
                    map["Enable"] = true
                    if (activity.packageName == "com.thejoyrun.imin.coach") {
                        map["AppId"] = "YOUR_COACH_WECHAT_APP_ID"
                        map["AppSecret"] = "YOUR_COACH_WECHAT_APP_SECRET"
                    } else if (activity.packageName == "com.thejoyrun.imin") {
                        map["AppId"] = "YOUR_WECHAT_APP_ID"
                        map["AppSecret"] = "YOUR_WECHAT_APP_SECRET"
                    }
                    result.success(map)
                }
                call.method == "getLaunchUrl" -> {
                    result.success(launchUrl)
                    launchUrl = ""
                }
                call.method == "getJoyrunInfo" -> result.success(joyrunInfo)
                call.method == "finishActivity" -> {
                    activity.finish()
                    result.success("")
                }
                call.method == "getVersionInfo" -> {
                    val appInfo = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
                    // Each key falls back to 0 or an empty string when the manifest meta-data
                    // lacks it.
                    val gitCodeVersion = appInfo.metaData.getInt("GIT_CODE_VERSION", 0)
                    val gitCodeBranch = appInfo.metaData.getString("GIT_CODE_BRANCH", "")
                    val flutterVersionCode = appInfo.metaData.getInt("flutterVersionCode", 0)
                    val flutterVersionName = appInfo.metaData.getString("flutterVersionName", "")
                    val map = HashMap<String, Any>()
                    map["gitCodeVersion"] = gitCodeVersion
                    map["gitCodeBranch"] = gitCodeBranch
                    map["flutterVersionCode"] = flutterVersionCode
                    map["flutterVersionName"] = flutterVersionName
                    result.success(map)
                }
                call.method == "hideNavigation" -> {
                    val decorView: View = activity.window.decorView
                    // Immersive sticky hides both the navigation and status bars and lets a swipe
                    // show them briefly without clearing these flags. showNavigation resets the
                    // flags to VISIBLE, which also clears SYSTEM_UI_FLAG_FULLSCREEN.
                    val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    decorView.systemUiVisibility = uiOptions
                    result.success(true)
                }
                call.method == "showNavigation" -> {
                    val decorView: View = activity.window.decorView
                    val uiOptions = View.SYSTEM_UI_FLAG_VISIBLE
                    decorView.systemUiVisibility = uiOptions
                    result.success(true)
                }
                call.method == "hideStatusBar" -> {
                    // This toggles the window-level fullscreen flag, which is separate from the
                    // decor-view flags set by hideNavigation and showNavigation.
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    result.success(true)
                }
                call.method == "showStatusBar" -> {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    result.success(true)
                }
                call.method == "getChannel" -> result.success(getChannel())
                call.method == "getSystemInfo" -> {
                    // The dialog is given this same method channel. The reply here is sent as soon
                    // as the popup is shown, not when it closes.
                    SystemDialog(activity, methodChannel).showPopupWindow()
                    result.success("")
                }
                call.method == "openPermisson" -> {
                    PermissionActivity.launch(activity)
                    result.success("")
                }
                call.method == "parameterMap" -> {
                    val map: Map<String, *> = call.arguments as Map<String, *>
                    // testService must be present as a Boolean. It is saved to preferences and
                    // read in MyApplication.onCreate, so it only changes push setup on the next
                    // start.
                    val testService: Boolean = map["testService"] as Boolean
                    SPUtil.put("testService", testService)
                    result.success(true)
                }
                else -> result.error("FlutterMethodNotImplemented", "", "")
            }
        }
    }


    /**
     * Walle's value wins. Only when it returns null is CHANNEL_VALUE from the manifest meta-data
     * used, and that entry must then be present or the !! throws.
     */
    private fun getChannel(): String {
        var channel = WalleChannelReader.getChannel(activity.applicationContext)
        if (channel == null) {
            val appInfo = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            channel = appInfo.metaData.getString("CHANNEL_VALUE")!!
        }
        return channel
    }

    /**
     * getJoyrunInfo returns this map unchanged. It starts empty and nothing in this class fills
     * it.
     */
    var joyrunInfo: HashMap<Any, Any> = HashMap()
}
