/*
 * Checks the native map platform views that a Robolectric-built MainActivity creates for Flutter
 * by reading back the polylines, markers, camera and location layer of each view's AMap. Rides are
 * recorded through the sport_record channel and NewRunningService, with the main looper idled
 * forward so points accrue over virtual seconds. Expected tracks are read from the same
 * RecordManagerHandler, or taken from the test's own input, and converted to GCJ-02 with
 * JZLocationConverter. RideMap, RecordMap and RouteMap answer calls on a channel named after their
 * type and view id, and every test disposes its view at the end.
 */
package com.pelronex.cycling.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.pelronex.cycling.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import co.evterix.app.record.RunningService;
import co.evterix.app.record.utils.JZLocationConverter;
import co.evterix.app.running.service.NewRunningService;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    private static final String SPORT_RECORD = "com.pelronex.cycling/sport_record";

    private MainActivity activity;
    private FlutterEngine engine;
    private DartExecutor dart;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
        dart = engine.getDartExecutor();
        // The recording singleton and the static service instance outlive a test, so they are
        // cleared to keep an earlier ride's points and pauses out of this one.
        RecordManagerHandler.getInstance().reset();
        RunningService.sInstance = null;
    }

    @Test
    public void locationMapShowsTheMyLocationLayer() {
        PlatformView view = createView("GaodeLocationMap", null);
        AMap map = map(view);
        assertTrue(map.isMyLocationEnabled());
        // 17 differs from the map's opening zoom of 10, so the view must have moved the camera
        // itself.
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
        assertNotNull(map.getMyLocationStyle().getMyLocationIcon().getBitmap());
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        engine.getPlatformViewsController().disposeView(view);
    }

    @Test
    public void rideMapDrawsSavedRouteAndLiveRideEverySecond() throws Exception {
        startRide();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor is registered only in this test; the location-client test checks
        // that the view also works without one.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        Map<String, Object> record = new HashMap<>();
        // Points are latitude,longitude pairs in millionths of a degree joined by dashes, so
        // 31230000 is 31.23.
        record.put("path", "[31230000,121470000]-[31235000,121480000]-[31240000,121490000]");
        PlatformView view = createView("RideMap", args("record", record));
        idle();
        AMap map = map(view);
        // The ride so far in GCJ-02 with its start marker, and the saved route as stored with its
        // start and end markers.
        List<LatLng> route = Arrays.asList(new LatLng(31.23, 121.47), new LatLng(31.235, 121.48), new LatLng(31.24, 121.49));
        // The ride's points are read back from the recorder, so the expected line does not depend
        // on what the debug path generated.
        List<LatLng> ride = gcj(RecordManagerHandler.getInstance().getLatLngs(0));
        assertEquals(Arrays.asList(ride, route), points(map.getPolylines()));
        // Markers are listed in the order they were added: the ride's start, then the saved
        // route's start and end.
        assertEquals(Arrays.asList(ride.get(0), route.get(0), route.get(2)), positions(map.getMapScreenMarkers()));
        // Each second's timer event adds the new points, joined to the last one drawn, and puts
        // the position marker at the end.
        for (int tick = 1; tick <= 2; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Each tick adds exactly one polyline after the ride and route lines: 3 after the
            // first second, 4 after the second.
            int lines = 2 + tick;
            waitFor(() -> map.getPolylines().size() == lines);
        }
        List<LatLng> all = gcj(RecordManagerHandler.getInstance().getLatLngs(0));
        List<Polyline> lines = map.getPolylines();
        assertEquals(4, lines.size());
        List<LatLng> drawn = new ArrayList<>(ride);
        // Each new line must begin at the last point already drawn, and appending its other points
        // must rebuild the whole ride, so no point is skipped or repeated.
        for (Polyline line : lines.subList(2, 4)) {
            assertEquals(drawn.get(drawn.size() - 1), line.getPoints().get(0));
            drawn.addAll(line.getPoints().subList(1, line.getPoints().size()));
        }
        assertEquals(all, drawn);
        // Index 3 is the marker added after the three start and end markers: the live position.
        Marker position = map.getMapScreenMarkers().get(3);
        assertEquals(all.get(all.size() - 1), position.getPosition());
        assertEquals(all.get(all.size() - 1), map.getCameraPosition().target);

        // The marker turns against the heading.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {300f, 0f, 0f}).build());
        // A heading of 300 degrees gives 360 minus 300, a rotation of 60.
        assertEquals(60f, position.getRotateAngle(), 0f);
        engine.getPlatformViewsController().disposeView(view);
        // The view itself is the sensor listener, and disposing of it must unregister it.
        assertFalse(shadowOf(sensors).hasListener((SensorEventListener) view));
        dart.call(SPORT_RECORD, "stop", null);
    }

    @Test
    public void rideMapBreaksTheTrackAtAPause() {
        startRide();
        dart.call(SPORT_RECORD, "pause", null);
        // Two seconds paused, then three riding, so the track has points on both sides of the
        // pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dart.call(SPORT_RECORD, "resume", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PlatformView view = createView("RideMap", args("record", null));
        idle();
        // The point at the pause's index is left out, and no line crosses the pause.
        List<LatLng> all = gcj(RecordManagerHandler.getInstance().getLatLngs(0));
        // The first pause's first entry is the track index where the pause falls.
        int at = RecordManagerHandler.getInstance().getPauses()[0][0];
        // Exactly two lines are expected: the points before that index and the points after it.
        assertEquals(Arrays.asList(all.subList(0, at), all.subList(at + 1, all.size())), points(map(view).getPolylines()));
        engine.getPlatformViewsController().disposeView(view);
        dart.call(SPORT_RECORD, "stop", null);
    }

    @Test
    public void rideMapRunsLocationClientWhileShownEvenWithoutOrientationSensor() throws Exception {
        // AMap's location client, started by the map's location source, asks Android for GPS.
        PlatformView view = createView("RideMap", args("record", null));
        // Even without an orientation sensor, opening the view must start exactly one GPS request;
        // waitFor allows that request to come from another thread.
        waitFor(() -> gpsRequests() == 1);
        // Each test's engine is new, so its first view has id 0.
        DartExecutor.Reply reply = dart.call("com.pelronex.cycling/RideMap_0", "zoomToCurrentLocation", null);
        // No fix has reached this view yet, so zooming to the current location is answered with an
        // error code.
        assertEquals("无定位", reply.getErrorCode());
        engine.getPlatformViewsController().disposeView(view);
        // Disposing of the view must stop the location client, which removes its GPS request.
        waitFor(() -> gpsRequests() == 0);
    }

    @Test
    public void recordMapDrawsRideAndAnswersItsCalls() {
        Map<String, Object> record = new HashMap<>();
        // A point with a zero coordinate takes the one before it.
        record.put("content", "[31230416,121473701]-[0,121474000]-[31232000,121475000]");
        record.put("locationDetail", "[[5,10,3.2],[5,11,4.0],[5,12,5.1]]");
        record.put("maxSpeed", 8.5);
        PlatformView view = createView("RecordMap", args("record", record));
        idle();
        AMap map = map(view);
        // The second point's zero latitude is replaced by the first point's, so the expected track
        // starts with two equal points.
        List<LatLng> track = gcj(new int[][] {{31230416, 121473701}, {31230416, 121473701}, {31232000, 121475000}});
        assertEquals(Arrays.asList(track), points(map.getPolylines()));
        // Only start and end markers are drawn, none for the middle point.
        assertEquals(Arrays.asList(track.get(0), track.get(2)), positions(map.getMapScreenMarkers()));

        String channel = "com.pelronex.cycling/RecordMap_0";
        Map<String, Object> position = new HashMap<>();
        position.put("position", 2);
        assertTrue(dart.call(channel, "moveLocation", position).isAnswered());
        // moveLocation adds a third marker at the given index, here 2, the last point.
        assertEquals(Arrays.asList(track.get(0), track.get(2), track.get(2)), positions(map.getMapScreenMarkers()));

        assertEquals("无定位", dart.call(channel, "zoomToCurrentLocation", null).getErrorCode());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAltitude(12);
        // Dart cannot give this map a location: here its location layer gets a fix.
        map.setLocationSource(new com.amap.api.maps.LocationSource() {
            public void activate(OnLocationChangedListener listener) {
                listener.onLocationChanged(fix);
            }

            public void deactivate() {
            }
        });
        // Enabling the layer activates the source, which reports the fix at once, so the view's
        // next call finds a location.
        map.setMyLocationEnabled(true);
        assertEquals(true, dart.call(channel, "zoomToCurrentLocation", null).getResult());
        // The fix is used as given, without conversion, and the camera zooms to 12.
        assertEquals(new LatLng(31.2, 121.5), map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);

        File png = new File(activity.getCacheDir(), "map.png");
        // The file is deleted first, so an image left by an earlier run cannot pass the decode
        // check.
        png.delete();
        assertEquals("success", dart.call(channel, "takeScreenShot", null).getResult());
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
        engine.getPlatformViewsController().disposeView(view);
    }

    @Test
    public void routeMapDrawsRouteAndMovesItsCursor() {
        Map<String, Object> route = new HashMap<>();
        route.put("locationDetail", "[[31.2304,121.4737],[31.231,121.4745],[31.232,121.476]]");
        PlatformView view = createView("RouteMap", args("route", route));
        idle();
        AMap map = map(view);
        List<LatLng> track = new ArrayList<>();
        for (double[] p : new double[][] {{31.2304, 121.4737}, {31.231, 121.4745}, {31.232, 121.476}}) {
            double[] g = JZLocationConverter.wgs84ToGcj02(p[0], p[1]);
            track.add(new LatLng(g[0], g[1]));
        }
        assertEquals(Arrays.asList(track), points(map.getPolylines()));
        assertEquals(Arrays.asList(track.get(0), track.get(2)), positions(map.getMapScreenMarkers()));

        String channel = "com.pelronex.cycling/RouteMap_0";
        Map<String, Object> position = new HashMap<>();
        position.put("position", 1);
        // Position 1 puts the cursor marker on the middle point.
        assertTrue(dart.call(channel, "moveLocation", position).isAnswered());
        position.put("position", 3);
        assertTrue(dart.call(channel, "moveLocation", position).isAnswered());
        // A position past the end leaves the cursor where it is.
        assertEquals(Arrays.asList(track.get(0), track.get(2), track.get(1)), positions(map.getMapScreenMarkers()));
        engine.getPlatformViewsController().disposeView(view);
    }

    /** A ride on the debug path, started as the Dart side does, a few seconds in. */
    private void startRide() {
        Map<String, Boolean> service = new HashMap<>();
        service.put("autoRide", true);
        service.put("autoPause", false);
        dart.call(SPORT_RECORD, "openService", service);
        // openService only queues the service's intent; that intent is taken here and the service
        // is created and started by hand before "start" is sent.
        Robolectric.buildService(NewRunningService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        dart.call(SPORT_RECORD, "start", null);
        // Three virtual seconds of recording give the ride its first points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private PlatformView createView(String type, Object args) {
        return engine.getPlatformViewsController().createView(activity, "com.pelronex.cycling/" + type, args);
    }

    private static Map<String, Object> args(String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        // Every view's arguments carry the standard map type.
        args.put("SelectMapTypeKey", "standard");
        return args;
    }

    private static AMap map(PlatformView view) {
        return ((MapView) view.getView()).getMap();
    }

    private int gpsRequests() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size();
    }

    /**
     * Scales micro-degrees to degrees, for example 31230416 to 31.230416, then converts them from
     * WGS-84 to GCJ-02.
     */
    private static List<LatLng> gcj(int[][] microDegrees) {
        List<LatLng> list = new ArrayList<>();
        for (int[] p : microDegrees) {
            double[] g = JZLocationConverter.wgs84ToGcj02(p[0] / 1e6, p[1] / 1e6);
            list.add(new LatLng(g[0], g[1]));
        }
        return list;
    }

    private static List<List<LatLng>> points(List<Polyline> lines) {
        List<List<LatLng>> list = new ArrayList<>();
        for (Polyline line : lines) {
            list.add(line.getPoints());
        }
        return list;
    }

    private static List<LatLng> positions(List<Marker> markers) {
        List<LatLng> list = new ArrayList<>();
        for (Marker marker : markers) {
            list.add(marker.getPosition());
        }
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until work from other threads has made the condition true. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds; the final assertion fails if the
        // condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
