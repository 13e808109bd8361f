/*
 * Robolectric tests that launch the app's main Flutter activity and check what it sets up. They
 * cover the application-level singletons, the answers of each method channel, and the native map
 * views. They also check how deep links reach Dart: the link that started the activity is answered
 * once through getLaunchUrl. Later links and a stored jump URL are pushed as navigation routes
 * instead.
 */
package com.pelronex.cycling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import co.evterix.app.helper.CacheManagerImpl;
import com.pelronex.cycling.record.RecordManagerHandler;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchStartsTheAppAndRegistersChannelsAndViews() {
        // setup() drives the activity through create, start and resume, so everything the launch
        // registers exists before the asserts run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(RecordManagerHandler.getInstance());
        assertNotNull(CacheManagerImpl.getInstance().getExternalFileManager());

        FlutterEngine engine = activity.getFlutterEngine();
        DartExecutor dart = engine.getDartExecutor();
        // Without a launch link, with no argument, the four channels answer as follows: getStatus
        // gives 0, push init gives an empty map, getLaunchUrl gives an empty string, and the UFile
        // upload fails before anything is sent.
        assertEquals(0, dart.call("com.pelronex.cycling/sport_record", "getStatus", null).getResult());
        assertEquals(Collections.emptyMap(), dart.call("com.pelronex.cycling/push", "init", null).getResult());
        assertEquals("", dart.call("com.pelronex.cycling/common", "getLaunchUrl", null).getResult());
        // The UFile channel takes a call (a missing argument fails it before any upload).
        assertEquals("error", dart.call("com.pelronex.cycling/UFile", "upload", new java.util.HashMap<>()).getErrorCode());
        for (String type : Arrays.asList("GaodeLocationMap", "RideMap", "RecordMap", "RouteMap")) {
            // registerViewFactory answers false for a name that already has a factory, so each
            // false shows that the activity registered that view type during launch.
            assertEquals(false, engine.getPlatformViewsController().getRegistry()
                    .registerViewFactory("com.pelronex.cycling/" + type, null));
        }
    }

    @Test
    public void launchLinkIsAnsweredOnceAndLaterLinksArePushedAsRoutes() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("cycling://ride/12"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        FlutterEngine engine = controller.get().getFlutterEngine();
        DartExecutor dart = engine.getDartExecutor();
        // The launch link is handed out by the first getLaunchUrl call and then cleared, so the
        // second call gets an empty string.
        assertEquals("cycling://ride/12", dart.call("com.pelronex.cycling/common", "getLaunchUrl", null).getResult());
        assertEquals("", dart.call("com.pelronex.cycling/common", "getLaunchUrl", null).getResult());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cycling://route/3")));
        // An intent with no data adds no route.
        controller.newIntent(new Intent());
        MainActivity.Companion.setJUMP_URL("cycling://jump");
        controller.pause().resume();
        // The second pause and resume pushes nothing more, so the jump URL is used once and then
        // dropped; the pushed list is exactly the new link followed by the jump URL.
        controller.pause().resume();
        assertEquals(Arrays.asList("cycling://route/3", "cycling://jump"), engine.getNavigationChannel().getPushedRoutes());
    }

    @Test
    public void unknownCommonMethodIsNotImplemented() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor.Reply reply = activity.getFlutterEngine().getDartExecutor()
                .call("com.pelronex.cycling/common", "noSuchMethod", null);
        // A method name the common channel does not handle gets the not-implemented reply rather
        // than an error or a null result.
        assertEquals("FlutterMethodNotImplemented", reply.getErrorCode());
    }
}
