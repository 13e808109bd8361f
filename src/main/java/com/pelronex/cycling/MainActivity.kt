/*
 * Hosts the Flutter UI and connects it to native code. configureFlutterEngine registers the
 * generated plugins, file upload, the three channel helpers and four map platform-view factories
 * on the engine. Deep links reach Flutter in two ways: the URL that started the activity is stored
 * in the common channel for Flutter to fetch, while later intents and the static JUMP_URL are
 * pushed straight onto the Flutter navigator. Analytics session tracking follows onResume and
 * onPause.
 */
package com.pelronex.cycling

import android.content.Intent
import android.os.Bundle
import com.pelronex.cycling.channel.CommonChannel
import com.pelronex.cycling.channel.PushChannel
import com.pelronex.cycling.channel.SportRecordChannel
import com.pelronex.cycling.plugins.ufile.Ufile
import com.pelronex.cycling.record.LocationMapViewFactory
import com.pelronex.cycling.record.RecordMapViewFactory
import com.pelronex.cycling.record.RideMapViewFactory
import com.pelronex.cycling.record.RouteMapViewFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    /**
     * The helpers are built with the activity when the object is constructed, before onCreate
     * runs, because onCreate writes launchUrl into commonChannel.
     */
    private val commonChannel  = CommonChannel(this);
    private val sportRecordChannel = SportRecordChannel(this);
    private val pushChannel = PushChannel(this);

    override fun onCreate(savedInstanceState: Bundle?) {
        val data = intent.dataString;
        if (data != null) {
            commonChannel.launchUrl = data;
        }
        // launchUrl is stored before super.onCreate, which is where FlutterActivity attaches the
        // engine, so the URL is already waiting when Flutter first asks for it.
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        Ufile.registerUFile(flutterEngine, this)
        UMConfigure.preInit(context, AppConfig.UMENG_KEY, "Umeng")

        //注册通信通道
        commonChannel.registerWith(flutterEngine);
        sportRecordChannel.registerWith(flutterEngine);
        pushChannel.registerWith(flutterEngine);
        //注册地图视图
        LocationMapViewFactory.register(flutterEngine);
        RideMapViewFactory.register(flutterEngine);
        RecordMapViewFactory.register(flutterEngine);
        RouteMapViewFactory.register(flutterEngine);

    }

    override fun onNewIntent(intent: Intent) {
        // A link that arrives while the activity is already running is pushed as a route right
        // away instead of going through launchUrl.
        super.onNewIntent(intent)
        if(intent.dataString != null){
            //打开链接对应的页面
            this.flutterEngine?.navigationChannel?.pushRoute(intent.dataString!!);
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // JUMP_URL is a one-shot shared by the whole process. The next resume pushes it as a route
        // and then clears it, so it opens once. If there is no engine, it is still cleared and the
        // route is dropped.
        if (JUMP_URL != null) {
            this.flutterEngine?.navigationChannel?.pushRoute(JUMP_URL!!)
            JUMP_URL = null;
        }
    }

    companion object {
        var JUMP_URL: String? = null;
    }

}
