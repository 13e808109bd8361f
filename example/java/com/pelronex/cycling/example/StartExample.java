/*
 * Boots MainActivity under Robolectric with a ride link as its launch data, then acts as the Dart
 * side by sending method calls through the engine's DartExecutor on two channels and printing each
 * reply. A ride is opened, started, run for ten simulated seconds, stopped and read back, and then
 * a map platform view is created and disposed before reset. The service start that the app asks
 * for is completed by hand, so openService must come before start.
 */
package com.pelronex.cycling.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelronex.cycling.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import co.evterix.app.running.service.NewRunningService;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

/**
 * Starts the app as Android does (MyApplication and MainActivity from the manifest, a link as the
 * launching intent's data) and plays the Dart side of the Flutter engine: a short ride with the
 * debug auto-ride, then a ride map. Run with: mvn -B -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static final String COMMON = "com.pelronex.cycling/common";
    private static final String SPORT_RECORD = "com.pelronex.cycling/sport_record";

    private DartExecutor dart;

    private Object call(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.call(channel, method, arguments);
        // Replies may be posted to the main looper, so idling it first lets them arrive before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Prints only the part after the slash, e.g. "sport_record/start -> ...".
        System.out.println(channel.substring(channel.indexOf('/') + 1) + "/" + method + " -> " + reply);
        return reply.getResult();
    }

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cycling.example/ride?id=1"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        dart = engine.getDartExecutor();

        call(COMMON, "getLaunchUrl", null);
        call(COMMON, "getChannel", null);

        Map<String, Boolean> service = new HashMap<>();
        service.put("autoRide", true);
        service.put("autoPause", false);
        call(SPORT_RECORD, "openService", service);
        // Android's part: create the service that the app started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services by itself, so this creates the one the app
        // asked for and delivers its start command with flags 0 and start id 1.
        Robolectric.buildService(NewRunningService.class, started).create().startCommand(0, 1);

        call(SPORT_RECORD, "start", null);
        // Moves the paused main looper's clock forward ten seconds and runs every message that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        call(SPORT_RECORD, "getSampleData", null);
        call(SPORT_RECORD, "stop", null);
        call(SPORT_RECORD, "getData", null);

        Map<String, Object> args = new HashMap<>();
        args.put("SelectMapTypeKey", "standard");
        // Builds the view the way Flutter would for that view type, with the map-type key as
        // creation args.
        PlatformView rideMap = engine.getPlatformViewsController().createView(activity, "com.pelronex.cycling/RideMap", args);
        System.out.println("RideMap view -> " + rideMap.getView());
        engine.getPlatformViewsController().disposeView(rideMap);
        call(SPORT_RECORD, "reset", null);
    }
}
